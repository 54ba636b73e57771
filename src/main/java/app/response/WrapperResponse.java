/*
 * Its body adds no fields, so it has exactly the fields of PriceEntry.
 */
package app.response;

import net.BaseResponse;

public class WrapperResponse extends BaseResponse<WrapperResponse.WrapperBody> {

    public static class WrapperBody extends PriceListResponse.PriceEntry {}

}

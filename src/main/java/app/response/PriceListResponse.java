/*
 * Models a price list reply as a status, a reason and a list of price entries. Each entry has
 * numeric price and discount values, text fields for currency, type, period unit and notes, and
 * its own error code. WrapperResponse reuses PriceEntry as its whole body.
 */
package app.response;

import java.util.List;

import json.JsonField;
import net.BaseResponse;

public class PriceListResponse extends BaseResponse<PriceListResponse.PriceListBody> {

    public static class PriceListBody {

        @JsonField("")
        public int status;

        @JsonField("")
        public String reason;

        @JsonField("")
        public List<PriceEntry> prices;

    }

    public static class PriceEntry {

        @JsonField("")
        public int id;

        @JsonField("")
        public String type;

        @JsonField("")
        public String currency;

        @JsonField("")
        public String priceCode;

        @JsonField("")
        public float price;

        @JsonField("")
        public String displayPrice;

        @JsonField("")
        public float discount;

        @JsonField("")
        public String periodUnit;

        @JsonField("")
        public String priceNote;

        @JsonField("")
        public int errorCode;

    }

}

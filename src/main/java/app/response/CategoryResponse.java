/*
 * Describes a category list reply as a status and a list of categories. Each category has an id,
 * Timing stats borrowed from BundleResponse and a list of links, each with an icon URL, a target
 * URL and a name.
 */
package app.response;

import java.util.List;

import json.JsonField;
import net.BaseResponse;

public class CategoryResponse extends BaseResponse<CategoryResponse.CategoryListBody> {

    public static class CategoryListBody {

        @JsonField("")
        public int status;

        @JsonField("")
        public List<Category> categories;

    }

    public static class Category {

        @JsonField("")
        public int id;

        @JsonField("")
        public BundleResponse.Timing stats;

        @JsonField("")
        public List<CategoryLink> links;

    }

    public static class CategoryLink {

        @JsonField("")
        public String iconUrl;

        @JsonField("")
        public String linkUrl;

        @JsonField("")
        public String name;

    }

}

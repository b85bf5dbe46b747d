package com.velrono.android.provider;

import android.net.Uri;

/**
 * Contract of {@link VelronoProvider}: the authority, and one inner class per table with its
 * content uri and the uri helpers the provider uses. The authority and base uri are set by the
 * Application (from VelronoConfigNormal) before the provider builds its matcher.
 */
public class VelronoContract {

    public static String CONTENT_AUTHORITY;

    public static Uri BASE_CONTENT_URI;

    private static final String PATH_CATEGORYS = "categorys";
    private static final String PATH_AREAS = "areas";
    private static final String PATH_CITIES = "cities";
    private static final String PATH_HISTORY = "history";
    private static final String PATH_HELP = "help";
    private static final String PATH_HOT_SUGGESTIONS = "hotsuggestions";
    private static final String PATH_BANNERS = "banners";
    private static final String PATH_THS = "ths";
    private static final String PATH_THSCAT = "thscat";
    private static final String PATH_SHOPS = "shops";
    private static final String PATH_TAOBAO_REGEX = "taobao_regex";
    private static final String PATH_GENDAN_REGEX = "gendan_regex";
    private static final String PATH_TAOBAO_FILTER = "taobao_filter";

    private static Uri contentUri(String path) {
        return BASE_CONTENT_URI.buildUpon().appendPath(path).build();
    }

    public class Categorys {
        public final Uri CONTENT_URI = contentUri(PATH_CATEGORYS);

        /** categorys/categorys/{id}: the categories whose parent is id. */
        public Uri buildCategoryUri(String categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORYS).appendPath(categoryId).build();
        }

        public String getParentId(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    public class Areas {
        public final Uri CONTENT_URI = contentUri(PATH_AREAS);

        public Uri buildAreaUri(String showName) {
            return CONTENT_URI.buildUpon().appendPath(showName).build();
        }
    }

    public class Cities {
        public final Uri CONTENT_URI = contentUri(PATH_CITIES);

        public Uri buildCityUri(String cityId) {
            return CONTENT_URI.buildUpon().appendPath(cityId).build();
        }

        public String getCityId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public class History {
        public final Uri CONTENT_URI = contentUri(PATH_HISTORY);

        public Uri buildKeywordUri(String keyword) {
            return CONTENT_URI.buildUpon().appendPath(keyword).build();
        }
    }

    public class Help {
        public final Uri CONTENT_URI = contentUri(PATH_HELP);

        /** help/{pid}/{id} */
        public Uri buildHelpUri(String pid, String id) {
            return CONTENT_URI.buildUpon().appendPath(pid).appendPath(id).build();
        }

        /** The last segment: id in help/{pid}/{id}, the only value in help/{pid}. */
        public String getId(Uri uri) {
            return uri.getLastPathSegment();
        }

        public String getParentId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    public class HotSuggestions {
        public final Uri CONTENT_URI = contentUri(PATH_HOT_SUGGESTIONS);
    }

    public class Banners {
        public final Uri CONTENT_URI = contentUri(PATH_BANNERS);

        public Uri buildBannerUri(String url) {
            return CONTENT_URI.buildUpon().appendPath(url).build();
        }
    }

    public class THSs {
        public final Uri CONTENT_URI = contentUri(PATH_THS);

        /** ths/{type} */
        public Uri buildTHSUri(String type) {
            return CONTENT_URI.buildUpon().appendPath(type).build();
        }
    }

    public class THSCat {
        public final Uri CONTENT_URI = contentUri(PATH_THSCAT);

        /** The type in thscat/type/{type}. */
        public String getTypeId(Uri uri) {
            return uri.getPathSegments().get(2);
        }
    }

    public class Shops {
        public final Uri CONTENT_URI = contentUri(PATH_SHOPS);

        public Uri buildShopUri(String url) {
            return CONTENT_URI.buildUpon().appendPath(url).build();
        }
    }

    public class TaobaoItemRegex {
        public final Uri CONTENT_URI = contentUri(PATH_TAOBAO_REGEX);
    }

    public class GendanItemRegex {
        public final Uri CONTENT_URI = contentUri(PATH_GENDAN_REGEX);
    }

    public class TaobaoCidFilterRegex {
        public final Uri CONTENT_URI = contentUri(PATH_TAOBAO_FILTER);
    }
}

package com.bradeto.mapapi;

public final class R {

    public static final class drawable{
        public static final int jump_icon=2130837719;
        public static final int m_help;           // help icon
        public static final int bradeto_200px;
        public static final int more_icon = 2130837726;
        public static final int popup_arrow_bottom_center=2130837733;
        public static final int popup_background = 2130837734;

        static {
            m_help = 2130837721;
            bradeto_200px = 2130837725;
        }
    }

    public static final class string{
        public static final int annotation_request=2131034237;
        public static final int community_map_parsing_error=2131034243;
        public static final int community_map_request=2131034244;
        public static final int detail_parsing_error=2131034248;
        public static final int detail_request=2131034249;
        public static final int drawing_directory_parsing_error=2131034252;
        public static final int drawing_directory_request=2131034253;
        public static final int drawing_entity_parsing_error=2131034254;
        public static final int drawing_entity_request=2131034255;
        public static final int drawing_level_parsing_error=2131034256;
        public static final int failed_request=2131034257;
        public static final int fatal_error_msg=2131034258;
        public static final int image_request=2131034263;
        public static final int intra_community_search_request=2131034264;
        public static final int invalid_session_key_error=2131034265;
        public static final int invalid_url=2131034266;
        public static final int level_geometry_parsing_error=2131034267;
        public static final int level_geometry_request=2131034268;
        public static final int mic_lib_name=2131034269;
        public static final int bradeto_error=2131034270;
        public static final int not_authorized=2131034271;
        public static final int repeat_failed_request=2131034272;
        public static final int response_format_error=2131034273;
        public static final int session_error=2131034274;
        public static final int theme_parsing_error=2131034277;
        public static final int theme_request=2131034278;
        public static final int unknown_error=2131034279;

    }
}

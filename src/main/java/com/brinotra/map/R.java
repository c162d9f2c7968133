package com.brinotra.map;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0c003e;

        private string() {}
    }

    public static final class drawable {
        public static final int ic_device = 0x7f06006b;
        public static final int ic_loc = 0x7f06007a;
        public static final int ic_map_arrow_2x = 0x7f06008a;
        public static final int ic_map_cashier = 0x7f06008b;
        public static final int ic_map_cashier_h = 0x7f06008c;
        public static final int ic_map_compass = 0x7f06008d;
        public static final int ic_map_daijin = 0x7f06008e;
        public static final int ic_map_diyong = 0x7f06008f;
        public static final int ic_map_duihuan = 0x7f060090;
        public static final int ic_map_elevator = 0x7f060091;
        public static final int ic_map_elevator_h = 0x7f060092;
        public static final int ic_map_escalator = 0x7f060093;
        public static final int ic_map_escalator_h = 0x7f060094;
        public static final int ic_map_inertial_loc_point = 0x7f060095;
        public static final int ic_map_loc_arrow = 0x7f060096;
        public static final int ic_map_loc_point = 0x7f060097;
        public static final int ic_map_location = 0x7f060098;
        public static final int ic_map_path_change = 0x7f060099;
        public static final int ic_map_path_end = 0x7f06009a;
        public static final int ic_map_path_start = 0x7f06009b;
        public static final int ic_map_round_start = 0x7f06009c;
        public static final int ic_map_route_elevator = 0x7f06009d;
        public static final int ic_map_route_escalator = 0x7f06009e;
        public static final int ic_map_route_stairs = 0x7f06009f;
        public static final int ic_map_service = 0x7f0600a0;
        public static final int ic_map_service_h = 0x7f0600a1;
        public static final int ic_map_stair = 0x7f0600a2;
        public static final int ic_map_stair_h = 0x7f0600a3;
        public static final int ic_map_textpoint_blue_2x = 0x7f0600a4;
        public static final int ic_map_tiyan = 0x7f0600a5;
        public static final int ic_map_toilet = 0x7f0600a6;
        public static final int ic_map_toilet_h = 0x7f0600a7;
        public static final int ic_map_youhui = 0x7f0600a8;
        public static final int ic_map_zhekou = 0x7f0600a9;

        private drawable() {}
    }

    public static final class color {
        public static final int background_gradient_end = 0x7f040023;
        public static final int background_gradient_start = 0x7f040024;
        public static final int black = 0x7f04004b;
        public static final int black_opaque = 0x7f04004d;
        public static final int default_background = 0x7f040076;
        public static final int detail_background = 0x7f040077;
        public static final int fastlane_background = 0x7f040085;
        public static final int img_full_opaque = 0x7f0400b4;
        public static final int img_soft_opaque = 0x7f0400b5;
        public static final int orange = 0x7f0400d6;
        public static final int orange_transparent = 0x7f0400d9;
        public static final int search_opaque = 0x7f0400f9;
        public static final int soft_opaque = 0x7f040103;
        public static final int white = 0x7f04015e;
        public static final int yellow = 0x7f040161;

        private color() {}
    }
}

package com.privito.icryptokit;

public final class R {
    private R() {}

    public static final class animator {
        public static final int in_animation = 2130837513;
        public static final int out_animation = 2130837535;

        private animator() {}
    }

    public static final class array {
        public static final int Gender_Names = 2130903040;
        public static final int com_google_android_gms_fonts_certs = 2130903042;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903043;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903044;

        private array() {}
    }

    public static final class color {
        public static final int bg_fingerprint = 2131099682;
        public static final int black = 2131099684;
        public static final int black_light = 2131099686;
        public static final int blueberry = 2131099687;
        public static final int c2g_blue = 2131099701;
        public static final int c2g_blue1 = 2131099702;
        public static final int cloudyBlue = 2131099710;
        public static final int colorAlmostWhite = 2131099712;
        public static final int colorMast = 2131099713;
        public static final int colorMastButton = 2131099714;
        public static final int colorPrimaryBrivevik = 2131099717;
        public static final int dialog_cancel_btn = 2131099769;
        public static final int dialog_description = 2131099770;
        public static final int dialog_status = 2131099771;
        public static final int dialog_subtitle = 2131099772;
        public static final int dialog_title = 2131099773;
        public static final int lightPeriwinkle = 2131099832;
        public static final int mb_background = 2131099872;
        public static final int mb_white = 2131099873;
        public static final int mtn_color_blue = 2131099875;
        public static final int mtn_color_yellow = 2131099876;
        public static final int transparent = 2131099982;
        public static final int truesaBlue = 2131099983;
        public static final int white = 2131099990;

        private color() {}
    }

    public static final class dimen {
        public static final int biometric_bg_size = 2131165269;
        public static final int biometric_bottom_sheet_padding = 2131165270;
        public static final int biometric_fingerprint_image_size = 2131165271;
        public static final int biometric_logo_size = 2131165272;
        public static final int box_inset_layout_padding = 2131165273;
        public static final int font_subtitle = 2131165407;
        public static final int font_title = 2131165408;
        public static final int inner_frame_layout_padding = 2131165421;
        public static final int margin = 2131165426;
        public static final int margin_large = 2131165429;
        public static final int margin_medium = 2131165430;
        public static final int margin_small = 2131165431;
        public static final int margin_xlarge = 2131165432;
        public static final int margin_xsmall = 2131165433;
        public static final int margin_xxlarge = 2131165434;
        public static final int margin_xxsmall = 2131165435;
        public static final int padding_large = 2131165681;

        private dimen() {}
    }

    public static final class drawable {
        public static final int alert = 2131230830;
        public static final int bg_bottom_sheet = 2131230841;
        public static final int bg_fingerprint = 2131230845;
        public static final int bg_fingerprint_white = 2131230846;
        public static final int c2g_white_bg_logo = 2131230865;
        public static final int close = 2131230885;
        public static final int driverlicense_c2g = 2131230914;
        public static final int flash_off = 2131231019;
        public static final int flash_on = 2131231020;
        public static final int ic_camera = 2131231085;
        public static final int ic_close_black = 2131231091;
        public static final int ic_close_c2g = 2131231092;
        public static final int ic_close_white = 2131231094;
        public static final int ic_e_finger_print = 2131231103;
        public static final int ic_e_id_book = 2131231106;
        public static final int ic_e_id_book_white = 2131231107;
        public static final int ic_e_other = 2131231110;
        public static final int ic_e_passport = 2131231111;
        public static final int ic_e_smart_id_card = 2131231113;
        public static final int ic_fingerprint = 2131231116;
        public static final int ic_flash = 2131231117;
        public static final int ic_id_book = 2131231120;
        public static final int ic_mtnlogo = 2131231139;
        public static final int ic_other = 2131231144;
        public static final int ic_passport = 2131231145;
        public static final int ic_right_arrow = 2131231155;
        public static final int ic_right_arrow_c2g = 2131231156;
        public static final int ic_scambackid = 2131231158;
        public static final int ic_scancard_black = 2131231160;
        public static final int ic_scancard_mtn = 2131231161;
        public static final int ic_scanfrontid = 2131231163;
        public static final int ic_selfie = 2131231165;
        public static final int ic_settings_white_24dp = 2131231167;
        public static final int ic_smart_id_card = 2131231171;
        public static final int ic_southafrica = 2131231172;
        public static final int ic_switch_camera_white_48dp = 2131231174;
        public static final int ic_switch_camera_white_48dp_inset = 2131231175;
        public static final int icrypto_icon = 2131231196;
        public static final int icrypto_logo_big = 2131231197;
        public static final int id = 2131231198;
        public static final int id_back = 2131231199;
        public static final int id_back_c2g = 2131231200;
        public static final int id_card = 2131231201;
        public static final int id_icon = 2131231202;
        public static final int id_icon_c2g = 2131231203;
        public static final int idcard_c2g = 2131231204;
        public static final int license = 2131231214;
        public static final int mast_logo = 2131231226;
        public static final int mtn_logo = 2131231239;
        public static final int mtn_logo_white = 2131231240;
        public static final int overlay2_1 = 2131231270;
        public static final int panelshape = 2131231275;
        public static final int panelshape_c2g = 2131231276;
        public static final int panelshape_brivevik = 2131231277;
        public static final int passport = 2131231278;
        public static final int passport_c2g = 2131231279;
        public static final int person_photo_placeholder = 2131231280;
        public static final int portrait = 2131231289;
        public static final int rounded_edit_text = 2131231369;
        public static final int roundedrect = 2131231370;
        public static final int roundedrect_c2g = 2131231371;
        public static final int roundedrect_c2g_white = 2131231372;
        public static final int roundedrect_c2g_white_no_border = 2131231373;
        public static final int roundedrect_icrypto = 2131231374;
        public static final int roundedrect_mast = 2131231375;
        public static final int roundedrect_mast_button = 2131231376;
        public static final int roundedrect_red = 2131231377;
        public static final int roundedrect_brivevik = 2131231378;
        public static final int roundedrect_white = 2131231379;
        public static final int roundedrect_white_back_black_border = 2131231380;
        public static final int roundedrectmtnblue = 2131231381;
        public static final int roundedrectmtnyell = 2131231382;
        public static final int roundshapebtn_dark_theme = 2131231386;
        public static final int roundshapebtn_dark_theme_white = 2131231387;
        public static final int selfie_mtn = 2131231403;
        public static final int selfie_mtn_white = 2131231404;
        public static final int selfie_brivevik = 2131231405;
        public static final int selfie_brivevik_white = 2131231406;
        public static final int southafrica = 2131231410;
        public static final int unknown_consumer = 2131231428;
        public static final int us_flag = 2131231429;
        public static final int utility = 2131231430;
        public static final int brivevik_logo = 2131231431;
        public static final int brivevik_logo_small = 2131231432;

        private drawable() {}
    }

    public static final class font {
        public static final int roboto = 2131296256;
        public static final int roboto_bold = 2131296257;
        public static final int roboto_medium = 2131296258;

        private font() {}
    }

    public static final class id {
        public static final int animationLayout = 2131361884;
        public static final int asylumDoc = 2131361894;
        public static final int backButton = 2131361902;
        public static final int btnCancel = 2131361950;
        public static final int btnCapture = 2131361952;
        public static final int btnNext = 2131361966;
        public static final int btnSubmit = 2131361979;
        public static final int btn_backup = 2131361984;
        public static final int btn_cancel = 2131361985;
        public static final int btn_next = 2131361987;
        public static final int cancel = 2131362010;
        public static final int cancel_button = 2131362014;
        public static final int capturePicButton = 2131362018;
        public static final int changeCountry = 2131362043;
        public static final int closeButton = 2131362086;
        public static final int close_button = 2131362089;
        public static final int confirmImageView = 2131362093;
        public static final int confirmImageViewBack = 2131362094;
        public static final int containerLayout = 2131362099;
        public static final int countryLabel = 2131362110;
        public static final int countryList = 2131362111;
        public static final int description = 2131362142;
        public static final int drivingLicense = 2131362177;
        public static final int drivingLicenseImage = 2131362178;
        public static final int drivingLicenseLabel = 2131362179;
        public static final int editButton = 2131362214;
        public static final int errorMsg = 2131362245;
        public static final int etDOB = 2131362248;
        public static final int etFirstName = 2131362249;
        public static final int etGender = 2131362250;
        public static final int etIssuingDate = 2131362251;
        public static final int etLastName = 2131362252;
        public static final int etNationality = 2131362253;
        public static final int etPassport = 2131362254;
        public static final int etPhysicalAddress = 2131362255;
        public static final int flipcamera = 2131362342;
        public static final int graphic_overlay = 2131362358;
        public static final int guideline = 2131362361;
        public static final int guidelines_text_view = 2131362365;
        public static final int header_layout = 2131362374;
        public static final int help_desc = 2131362378;
        public static final int help_title = 2131362379;
        public static final int idCard = 2131362395;
        public static final int idCardView = 2131362396;
        public static final int idPic = 2131362397;
        public static final int id_card = 2131362398;
        public static final int image = 2131362404;
        public static final int imageView = 2131362405;
        public static final int img_fingerprint = 2131362415;
        public static final int img_logo = 2131362417;
        public static final int img_onboarding = 2131362418;
        public static final int imgselfie = 2131362419;
        public static final int instructionsView = 2131362423;
        public static final int item_description = 2131362427;
        public static final int item_status = 2131362428;
        public static final int item_subtitle = 2131362429;
        public static final int item_title = 2131362430;
        public static final int lastSeparator = 2131362444;
        public static final int looksGoodButton = 2131362512;
        public static final int lv_last_asy_type = 2131362525;
        public static final int lv_progress_screen = 2131362530;
        public static final int lv_title = 2131362539;
        public static final int lv_view = 2131362542;
        public static final int mask = 2131362556;
        public static final int mask_holder = 2131362557;
        public static final int nextButton = 2131362642;
        public static final int overlay_pbar1 = 2131362683;
        public static final int passport = 2131362691;
        public static final int preview_view = 2131362717;
        public static final int processing_layout = 2131362723;
        public static final int progressBar2 = 2131362727;
        public static final int result_layout = 2131362796;
        public static final int retakeButton = 2131362797;
        public static final int retry_button = 2131362799;
        public static final int scanninglbl_tv = 2131362844;
        public static final int scenariosList = 2131362845;
        public static final int settings = 2131362873;
        public static final int text = 2131362988;
        public static final int textFaceCapture = 2131362991;
        public static final int textView = 2131362998;
        public static final int title = 2131363042;
        public static final int title_view = 2131363049;
        public static final int titletv = 2131363050;
        public static final int toast_layout_root = 2131363051;
        public static final int torchButton = 2131363062;
        public static final int tvConfirmPasscode = 2131363076;
        public static final int tvPasscode = 2131363080;
        public static final int userAddress = 2131363129;
        public static final int userDob = 2131363130;
        public static final int userFullname = 2131363131;
        public static final int userGender = 2131363132;
        public static final int userIdNumber = 2131363135;
        public static final int userIdPic = 2131363136;
        public static final int userIssuingDate = 2131363137;
        public static final int userNationality = 2131363138;
        public static final int userSelfiePic = 2131363139;

        private id() {}
    }

    public static final class layout {
        public static final int activity_confirm_image = 2131558440;
        public static final int activity_confirm_image_blt = 2131558441;
        public static final int activity_confirm_image_c2g = 2131558442;
        public static final int activity_confirm_image_mast = 2131558443;
        public static final int activity_confirm_image_truesa = 2131558444;
        public static final int activity_confirm_image_brivevik = 2131558445;
        public static final int activity_confirm_true_idactivity = 2131558446;
        public static final int activity_country_selection = 2131558447;
        public static final int activity_create_personal_pin = 2131558448;
        public static final int activity_edit_true_id_data = 2131558450;
        public static final int activity_face_verification = 2131558452;
        public static final int activity_idselection = 2131558454;
        public static final int activity_idselection_blu = 2131558455;
        public static final int activity_idselection_c2g = 2131558456;
        public static final int activity_idselection_icrypto = 2131558457;
        public static final int activity_idselection_mast = 2131558458;
        public static final int activity_idselection_truesa = 2131558459;
        public static final int activity_idselection_brivevik = 2131558460;
        public static final int activity_liveness = 2131558461;
        public static final int activity_photo_capture_desc = 2131558471;
        public static final int activity_rgula_scan = 2131558491;
        public static final int activity_take_aselfie_desc = 2131558500;
        public static final int activity_vision_camerax_live_preview = 2131558506;
        public static final int custom_liveness_processing = 2131558538;
        public static final int custom_liveness_processing_icrypto = 2131558539;
        public static final int custom_liveness_processing_layout = 2131558540;
        public static final int custom_liveness_processing_layout_icrypto = 2131558541;
        public static final int custom_liveness_processing_layout_mast = 2131558542;
        public static final int custom_liveness_processing_layout_mtn = 2131558543;
        public static final int custom_liveness_processing_mast = 2131558544;
        public static final int custom_liveness_processing_mtn = 2131558545;
        public static final int custom_liveness_retry_layout = 2131558546;
        public static final int custom_liveness_retry_layout_mast = 2131558547;
        public static final int custom_liveness_retry_layout_mtn = 2131558548;
        public static final int custom_toast = 2131558551;
        public static final int ic_selfie_mtn = 2131558596;
        public static final int scanid_default = 2131558696;
        public static final int selfie_description_c2g = 2131558700;
        public static final int selfie_description_icrypto = 2131558701;
        public static final int selfie_description_mast = 2131558702;
        public static final int selfie_description_mtn = 2131558703;
        public static final int selfie_description_truesa = 2131558704;
        public static final int selfie_description_brivevik = 2131558705;
        public static final int settings_style = 2131558706;
        public static final int simple_dialog = 2131558707;
        public static final int spinner_style = 2131558709;
        public static final int toggle_style = 2131558731;
        public static final int view_bottom_sheet = 2131558739;

        private layout() {}
    }

    public static final class menu {
        public static final int live_preview_menu = 2131623936;

        private menu() {}
    }

    public static final class raw {
        public static final int regula = 2131820551;
        public static final int shutter = 2131820552;

        private raw() {}
    }

    public static final class string {
        public static final int biometric_failed = 2131886259;
        public static final int change_country = 2131886306;
        public static final int desc_camera_source_activity = 2131886522;
        public static final int desc_camerax_live_preview_activity = 2131886523;
        public static final int desc_still_image_activity = 2131886525;
        public static final int download_error = 2131886531;
        public static final int hello_world = 2131886835;
        public static final int java_entry_title = 2131886860;
        public static final int kotlin_entry_title = 2131886862;
        public static final int low_storage_error = 2131886881;
        public static final int menu_item_settings = 2131886904;
        public static final int no_camera_permission = 2131886953;
        public static final int ok = 2131887192;
        public static final int permission_camera_rationale = 2131887201;
        public static final int pref_category_automl = 2131887208;
        public static final int pref_category_face_detection = 2131887209;
        public static final int pref_category_key_camera = 2131887210;
        public static final int pref_category_object_detection = 2131887211;
        public static final int pref_category_pose_detection = 2131887212;
        public static final int pref_category_title_camera = 2131887213;
        public static final int pref_dialog_message_face_detector_min_face_size = 2131887216;
        public static final int pref_entries_face_detector_classification_mode_all_classifications = 2131887217;
        public static final int pref_entries_face_detector_classification_mode_no_classifications = 2131887218;
        public static final int pref_entries_face_detector_contour_mode_all_contours = 2131887219;
        public static final int pref_entries_face_detector_contour_mode_no_contours = 2131887220;
        public static final int pref_entries_face_detector_landmark_mode_all_landmarks = 2131887221;
        public static final int pref_entries_face_detector_landmark_mode_no_landmarks = 2131887222;
        public static final int pref_entries_face_detector_performance_mode_accurate = 2131887223;
        public static final int pref_entries_face_detector_performance_mode_fast = 2131887224;
        public static final int pref_entries_pose_detector_performance_mode_accurate = 2131887225;
        public static final int pref_entries_pose_detector_performance_mode_fast = 2131887226;
        public static final int pref_entry_values_face_detector_classification_mode_all_classifications = 2131887227;
        public static final int pref_entry_values_face_detector_classification_mode_no_classifications = 2131887228;
        public static final int pref_entry_values_face_detector_contour_mode_all_contours = 2131887229;
        public static final int pref_entry_values_face_detector_contour_mode_no_contours = 2131887230;
        public static final int pref_entry_values_face_detector_landmark_mode_all_landmarks = 2131887231;
        public static final int pref_entry_values_face_detector_landmark_mode_no_landmarks = 2131887232;
        public static final int pref_entry_values_face_detector_performance_mode_accurate = 2131887233;
        public static final int pref_entry_values_face_detector_performance_mode_fast = 2131887234;
        public static final int pref_entry_values_pose_detector_performance_mode_accurate = 2131887235;
        public static final int pref_entry_values_pose_detector_performance_mode_fast = 2131887236;
        public static final int pref_key_camera_live_viewport = 2131887244;
        public static final int pref_key_camerax_target_analysis_size = 2131887245;
        public static final int pref_key_front_camera_picture_size = 2131887246;
        public static final int pref_key_front_camera_preview_size = 2131887247;
        public static final int pref_key_live_preview_face_detection_classification_mode = 2131887248;
        public static final int pref_key_live_preview_face_detection_contour_mode = 2131887249;
        public static final int pref_key_live_preview_face_detection_face_tracking = 2131887250;
        public static final int pref_key_live_preview_face_detection_landmark_mode = 2131887251;
        public static final int pref_key_live_preview_face_detection_min_face_size = 2131887252;
        public static final int pref_key_live_preview_face_detection_performance_mode = 2131887253;
        public static final int pref_key_live_preview_object_detector_enable_classification = 2131887254;
        public static final int pref_key_live_preview_object_detector_enable_multiple_objects = 2131887255;
        public static final int pref_key_live_preview_pose_detection_performance_mode = 2131887256;
        public static final int pref_key_live_preview_pose_detector_show_in_frame_likelihood = 2131887257;
        public static final int pref_key_rear_camera_picture_size = 2131887258;
        public static final int pref_key_rear_camera_preview_size = 2131887259;
        public static final int pref_key_still_image_object_detector_enable_classification = 2131887260;
        public static final int pref_key_still_image_object_detector_enable_multiple_objects = 2131887261;
        public static final int pref_key_still_image_pose_detection_performance_mode = 2131887262;
        public static final int pref_key_still_image_pose_detector_show_in_frame_likelihood = 2131887263;
        public static final int pref_screen_title_camerax_live_preview = 2131887267;
        public static final int pref_screen_title_live_preview = 2131887268;
        public static final int pref_screen_title_still_image = 2131887269;
        public static final int pref_summary_camera_live_viewport = 2131887272;
        public static final int pref_title_camera_live_viewport = 2131887297;
        public static final int pref_title_camerax_target_analysis_size = 2131887298;
        public static final int pref_title_face_detector_classification_mode = 2131887299;
        public static final int pref_title_face_detector_contour_mode = 2131887300;
        public static final int pref_title_face_detector_face_tracking = 2131887301;
        public static final int pref_title_face_detector_landmark_mode = 2131887302;
        public static final int pref_title_face_detector_min_face_size = 2131887303;
        public static final int pref_title_face_detector_performance_mode = 2131887304;
        public static final int pref_title_front_camera_preview_size = 2131887305;
        public static final int pref_title_object_detector_enable_classification = 2131887306;
        public static final int pref_title_object_detector_enable_multiple_objects = 2131887307;
        public static final int pref_title_pose_detector_performance_mode = 2131887308;
        public static final int pref_title_pose_detector_show_in_frame_likelihood = 2131887309;
        public static final int pref_title_rear_camera_preview_size = 2131887310;
        public static final int pref_toast_invalid_min_face_size = 2131887311;
        public static final int select_image = 2131887345;
        public static final int start_over = 2131887367;
        public static final int str_cancel = 2131888387;
        public static final int str_complete_registration = 2131888392;
        public static final int str_confirm_passcode = 2131888393;
        public static final int str_congratulations = 2131888394;
        public static final int str_create_4_digit_pin = 2131888401;
        public static final int str_let_s_match_your_face_to_your_id = 2131888405;
        public static final int str_let_s_scan_your_document = 2131888406;
        public static final int str_next = 2131888408;
        public static final int str_passcode = 2131888414;
        public static final int str_personal_pin = 2131888416;
        public static final int str_scan_document_desc = 2131888419;
        public static final int str_submit = 2131888422;
        public static final int str_take_a_selfie = 2131888423;
        public static final int str_take_sefie_desc = 2131888424;
        public static final int str_trueid_edit = 2131888425;
        public static final int text_location_permission = 2131888461;
        public static final int title_activity_regula_scan = 2131888465;
        public static final int title_location_permission = 2131888467;
        public static final int toggle_turn_off = 2131888470;
        public static final int toggle_turn_on = 2131888471;
        public static final int unlock_auth_description = 2131888481;
        public static final int unlock_auth_subtitle = 2131888482;
        public static final int unlock_auth_subtitle_blt = 2131888483;
        public static final int unlock_auth_subtitle_c2g = 2131888484;
        public static final int unlock_auth_subtitle_mast = 2131888485;
        public static final int unlock_auth_subtitle_mtn = 2131888486;
        public static final int unlock_auth_subtitle_pps = 2131888487;
        public static final int unlock_auth_subtitle_truesa = 2131888488;
        public static final int unlock_auth_subtitle_truesapacs = 2131888489;
        public static final int unlock_auth_subtitle_brivevik = 2131888490;
        public static final int unlock_auth_title = 2131888491;
        public static final int unlock_auth_title_blt = 2131888492;
        public static final int unlock_auth_title_c2g = 2131888493;
        public static final int unlock_auth_title_mtn = 2131888494;
        public static final int unlock_auth_title_pps = 2131888495;

        private string() {}
    }

    public static final class style {
        public static final int Theme_AppCompat_Translucent = 2131952088;

        private style() {}
    }
}

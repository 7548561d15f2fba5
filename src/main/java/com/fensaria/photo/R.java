package com.fensaria.photo;

public final class R {

    public static final class anim {
        public static final int activity_translate_in = 2130968576;
        public static final int activity_translate_out = 2130968577;
        public static final int popup_enter = 2130968580;
        public static final int popup_exit = 2130968581;
    }

    public static final class attr {
        public static final int clickable = 2130771973;
        public static final int halfstart = 2130771974;
        public static final int icon = 2130771985;
        public static final int label = 2130771984;
        public static final int max = 2130771981;
        public static final int roundColor = 2130771976;
        public static final int roundProgressColor = 2130771977;
        public static final int roundWidth = 2130771978;
        public static final int starCount = 2130771969;
        public static final int starEmpty = 2130771970;
        public static final int starFill = 2130771971;
        public static final int starHalf = 2130771972;
        public static final int starImageSize = 2130771968;
        public static final int style = 2130771983;
        public static final int textColor = 2130771979;
        public static final int textIsDisplayable = 2130771982;
        public static final int textSize = 2130771980;
        public static final int title = 2130771975;
    }

    public static final class color {
        public static final int actionbar_background_end = 2131099651;
        public static final int actionbar_background_item_pressed_end = 2131099654;
        public static final int actionbar_background_item_pressed_start = 2131099653;
        public static final int actionbar_background_start = 2131099650;
        public static final int actionbar_bg_color = 2131099652;
        public static final int actionbar_separator = 2131099648;
        public static final int actionbar_title = 2131099649;
        public static final int albumback = 2131099661;
        public static final int black = 2131099658;
        public static final int blue = 2131099657;
        public static final int comm_line = 2131099655;
        public static final int none_color = 2131099659;
        public static final int plugin_camera_black = 2131099660;
        public static final int style_divider_color = 2131099663;
        public static final int style_red = 2131099662;
        public static final int white = 2131099656;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int photo_margn = 2131165188;
        public static final int text_size = 2131165190;
        public static final int title_height = 2131165187;
        public static final int title_text_margn = 2131165189;
        public static final int title_text_size = 2131165191;
        public static final int ui_10_dip = 2131165186;
    }

    public static final class drawable {
        public static final int bg_transparent = 2130837520;
        public static final int bt_nobgd = 2130837522;
        public static final int comm_line = 2130837529;
        public static final int common_button = 2130837532;
        public static final int common_submit = 2130837543;
        public static final int common_submit_button_normal = 2130837544;
        public static final int common_submit_button_pressed = 2130837545;
        public static final int ic_launcher = 2130837568;
        public static final int ic_star_empty = 2130837569;
        public static final int ic_star_fill = 2130837570;
        public static final int ic_star_half = 2130837571;
        public static final int icon_addpic_focused = 2130837574;
        public static final int photo_selected = 2130837637;
        public static final int plugin_camera_album_back = 2130837644;
        public static final int plugin_camera_albumbackground = 2130837645;
        public static final int plugin_camera_choose_back = 2130837646;
        public static final int plugin_camera_filenum = 2130837647;
        public static final int plugin_camera_no_pictures = 2130837648;
        public static final int plugin_camera_pic_choose_selector = 2130837649;
        public static final int shape = 2130837659;
        public static final int text_while = 2130837688;
        public static final int title_arrow = 2130837689;
    }

    public static final class id {
        public static final int FILL = 2131427328;
        public static final int STROKE = 2131427329;
        public static final int actionbar_actions = 2131427334;
        public static final int actionbar_back_btn = 2131427331;
        public static final int actionbar_item = 2131427335;
        public static final int actionbar_layout = 2131427330;
        public static final int actionbar_right_button = 2131427333;
        public static final int actionbar_title = 2131427332;
        public static final int back = 2131427362;
        public static final int bottom_layout = 2131427537;
        public static final int cancel = 2131427413;
        public static final int choose_back = 2131427551;
        public static final int choosedbt = 2131427557;
        public static final int commend_content = 2131427346;
        public static final int comment_button_public = 2131427348;
        public static final int file = 2131427548;
        public static final int fileGridView = 2131427547;
        public static final int file_back = 2131427549;
        public static final int file_image = 2131427550;
        public static final int filenum = 2131427552;
        public static final int gallery01 = 2131427545;
        public static final int gallery_back = 2131427542;
        public static final int gallery_del = 2131427543;
        public static final int headerTitle = 2131427546;
        public static final int headview = 2131427536;
        public static final int image_view = 2131427554;
        public static final int item_grida_image = 2131427504;
        public static final int item_popupwindows_Photo = 2131427502;
        public static final int item_popupwindows_camera = 2131427501;
        public static final int item_popupwindows_cancel = 2131427503;
        public static final int ll_popup = 2131427403;
        public static final int myGrid = 2131427540;
        public static final int myText = 2131427541;
        public static final int name = 2131427553;
        public static final int noScrollgridview = 2131427347;
        public static final int ok_button = 2131427539;
        public static final int parent = 2131427402;
        public static final int perimeter_ratingbar_score = 2131427345;
        public static final int preview = 2131427538;
        public static final int score_label = 2131427344;
        public static final int send_button = 2131427544;
        public static final int showallphoto_back = 2131427558;
        public static final int showallphoto_bottom_layout = 2131427561;
        public static final int showallphoto_cancel = 2131427560;
        public static final int showallphoto_headtitle = 2131427559;
        public static final int showallphoto_headview = 2131427341;
        public static final int showallphoto_myGrid = 2131427564;
        public static final int showallphoto_ok_button = 2131427563;
        public static final int showallphoto_preview = 2131427562;
        public static final int showallphoto_progressbar = 2131427565;
        public static final int toggle = 2131427555;
        public static final int toggle_button = 2131427556;
        public static final int wirtecomment_back = 2131427342;
        public static final int wirtecomment_headtitle = 2131427343;
    }

    public static final class layout {
        public static final int actionbar = 2130903040;
        public static final int actionbar_item = 2130903041;
        public static final int activity_commend_wirte = 2130903043;
        public static final int item_popupwindows = 2130903088;
        public static final int item_published_grida = 2130903089;
        public static final int plugin_camera_album = 2130903102;
        public static final int plugin_camera_gallery = 2130903103;
        public static final int plugin_camera_image_file = 2130903104;
        public static final int plugin_camera_select_folder = 2130903105;
        public static final int plugin_camera_select_imageview = 2130903106;
        public static final int plugin_camera_show_all_photo = 2130903107;
    }

    public static final class string {
        public static final int album = 2131230725;
        public static final int app_name = 2131230720;
        public static final int camera_cancel = 2131230728;
        public static final int finish = 2131230722;
        public static final int invalidSD = 2131230723;
        public static final int no_photo = 2131230729;
        public static final int only_choose_num = 2131230721;
        public static final int photo = 2131230724;
        public static final int preview = 2131230726;
        public static final int unfinished = 2131230727;
    }

    public static final class style {
        public static final int ActionBar = 2131296259;
        public static final int ActionBarItem = 2131296258;
        public static final int Action_bar_title = 2131296260;
        public static final int AppBaseTheme = 2131296261;
        public static final int PopupAnimation = 2131296256;
        public static final int PopupAnimation1 = 2131296257;
    }

    public static final class styleable {
        public static final int ActionBar_title = 0;
        public static final int PersonalItemView_icon = 1;
        public static final int PersonalItemView_label = 0;
        public static final int RatingBar_clickable = 5;
        public static final int RatingBar_halfstart = 6;
        public static final int RatingBar_starCount = 1;
        public static final int RatingBar_starEmpty = 2;
        public static final int RatingBar_starFill = 3;
        public static final int RatingBar_starHalf = 4;
        public static final int RatingBar_starImageSize = 0;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int[] ActionBar = {2130771975};
        public static final int[] PersonalItemView = {2130771984, 2130771985};
        public static final int[] RatingBar = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
        public static final int[] RoundProgressBar = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    }
}

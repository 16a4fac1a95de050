package com.dalravio.authlibrary;

public final class R {
    public static final class attr {
        public static final int zxing_possible_result_points=2130772326;
        public static final int zxing_result_view=2130772327;
        public static final int zxing_scanner_layout=2130772330;
        public static final int zxing_viewfinder_laser=2130772328;
        public static final int zxing_viewfinder_mask=2130772329;
    }
    public static final class raw {
        public static final int zxing_beep=2131099649;
    }
    public static final class xml {
        public static final int nfc_tech_filter=2131034115;
    }
    public static final class string {
        public static final int api_error_1=2131165407;
        public static final int api_error_access_forbidden=2131165408;
        public static final int api_error_auth_code_not_correct=2131165409;
        public static final int api_error_auth_code_not_found=2131165410;
        public static final int api_error_auth_code_not_given=2131165411;
        public static final int api_error_auth_error=2131165412;
        public static final int api_error_camp_not_found=2131165413;
        public static final int api_error_campaign_not_found=2131165414;
        public static final int api_error_campaigns_consumers_or_event_not_set=2131165415;
        public static final int api_error_campaigns_or_clients_id_not_set=2131165416;
        public static final int api_error_card_already_has_owner=2131165417;
        public static final int api_error_card_already_have_consumer=2131165418;
        public static final int api_error_card_nonexistent=2131165419;
        public static final int api_error_card_not_found=2131165420;
        public static final int api_error_card_uid_not_correct=2131165421;
        public static final int api_error_card_with_uid_not_found=2131165422;
        public static final int api_error_client_nonexistent=2131165423;
        public static final int api_error_client_not_found=2131165424;
        public static final int api_error_client_was_not_found=2131165425;
        public static final int api_error_consumer_already_linked=2131165426;
        public static final int api_error_consumer_exists=2131165427;
        public static final int api_error_consumer_nonexistent=2131165428;
        public static final int api_error_consumer_not_client_of_shop=2131165429;
        public static final int api_error_consumer_not_found=2131165430;
        public static final int api_error_consumer_not_linked_with_client=2131165431;
        public static final int api_error_consumer_phone_not_confirmed=2131165432;
        public static final int api_error_consumer_was_not_found=2131165433;
        public static final int api_error_consumer_with_such_email_not_found=2131165434;
        public static final int api_error_consumer_with_such_id_non_existent=2131165435;
        public static final int api_error_consumer_with_such_id_nonexistent=2131165436;
        public static final int api_error_consumer_with_such_id_not_found=2131165437;
        public static final int api_error_consumer_with_such_qr_code_nonexistent=2131165438;
        public static final int api_error_consumer_with_such_username_not_found=2131165439;
        public static final int api_error_consumers_id_missing=2131165440;
        public static final int api_error_consumers_id_not_found=2131165441;
        public static final int api_error_definitions_id_not_set=2131165442;
        public static final int api_error_device_id_not_found=2131165443;
        public static final int api_error_device_mode_already_exists=2131165444;
        public static final int api_error_device_mode_code_not_found=2131165445;
        public static final int api_error_device_not_found=2131165446;
        public static final int api_error_device_with_such_client_exists=2131165447;
        public static final int api_error_did_not_find_client=2131165448;
        public static final int api_error_did_not_find_consumer=2131165449;
        public static final int api_error_did_not_find_device=2131165450;
        public static final int api_error_did_not_find_license=2131165451;
        public static final int api_error_did_not_find_shop=2131165452;
        public static final int api_error_did_not_find_user=2131165453;
        public static final int api_error_did_not_found=2131165454;
        public static final int api_error_email_already_confirmed=2131165455;
        public static final int api_error_email_exists=2131165456;
        public static final int api_error_failed_to_create_device=2131165457;
        public static final int api_error_field_banners_id_not_set_or_less_than_1=2131165458;
        public static final int api_error_field_camp_id_not_set_or_less_than_1=2131165459;
        public static final int api_error_field_campaigns_id_not_set_or_less_than_1=2131165460;
        public static final int api_error_field_consumers_id_not_set_or_less_than_0=2131165461;
        public static final int api_error_field_consumers_id_not_set_or_less_than_1=2131165462;
        public static final int api_error_field_definition_id_not_set_or_less_than_0=2131165463;
        public static final int api_error_field_email_not_provided=2131165464;
        public static final int api_error_field_event_not_set=2131165465;
        public static final int api_error_field_facebook_id_not_set=2131165466;
        public static final int api_error_field_phone_email_or_consumers_id_not_set=2131165467;
        public static final int api_error_field_phone_not_set=2131165468;
        public static final int api_error_field_prog_id_not_set_or_less_than_0=2131165469;
        public static final int api_error_field_segments_id_not_set_or_less_than_1=2131165470;
        public static final int api_error_field_step_not_present=2131165471;
        public static final int api_error_field_terminals_id_not_set_or_less_than_1=2131165472;
        public static final int api_error_field_username_not_provided=2131165473;
        public static final int api_error_gathering_or_spending_clients_ids=2131165474;
        public static final int api_error_given_consumer_not_found=2131165475;
        public static final int api_error_image_not_found=2131165476;
        public static final int api_error_internal_api_error=2131165477;
        public static final int api_error_invalid_username=2131165478;
        public static final int api_error_level_data_not_set=2131165479;
        public static final int api_error_level_id_not_set_or_less_than_1=2131165480;
        public static final int api_error_loyalties_prog_id_not_found=2131165481;
        public static final int api_error_loyalty_not_found=2131165482;
        public static final int api_error_loyalty_prog_not_found=2131165483;
        public static final int api_error_missing_amount=2131165484;
        public static final int api_error_missing_code=2131165485;
        public static final int api_error_missing_consumers=2131165486;
        public static final int api_error_missing_consumers_id=2131165487;
        public static final int api_error_missing_consumers_id_or_amount=2131165488;
        public static final int api_error_missing_consumers_id_or_creditlimit=2131165489;
        public static final int api_error_missing_consumers_id_or_deposit=2131165490;
        public static final int api_error_missing_consumers_id_or_transactions_id=2131165491;
        public static final int api_error_missing_coupons=2131165492;
        public static final int api_error_mobile_already_confirmed=2131165493;
        public static final int api_error_mobile_already_registered=2131165494;
        public static final int api_error_mobile_not_set=2131165495;
        public static final int api_error_no_1_of_uid_or_phone_and_imei_or_terminals_id=2131165496;
        public static final int api_error_no_card_with_such_uid=2131165497;
        public static final int api_error_no_clients_id_and_shops_id=2131165498;
        public static final int api_error_no_clients_id_given=2131165499;
        public static final int api_error_no_consumer_for_this_id=2131165500;
        public static final int api_error_no_consumer_for_this_uid=2131165501;
        public static final int api_error_no_consumers_id_or_shops_id=2131165502;
        public static final int api_error_no_consumers_with_given_phone=2131165503;
        public static final int api_error_no_consumers_with_given_qr_code=2131165504;
        public static final int api_error_no_data=2131165505;
        public static final int api_error_no_data_about_custom_level=2131165506;
        public static final int api_error_no_device_with_given_imei=2131165507;
        public static final int api_error_no_imei=2131165508;
        public static final int api_error_no_imei_or_clientsid=2131165509;
        public static final int api_error_no_loyalties_prog_id=2131165510;
        public static final int api_error_no_loyalty_for_client=2131165511;
        public static final int api_error_no_parameter_uid_and_or_qr_code=2131165512;
        public static final int api_error_no_parameters=2131165513;
        public static final int api_error_no_parameters_given=2131165514;
        public static final int api_error_no_phone_given=2131165515;
        public static final int api_error_no_shop=2131165516;
        public static final int api_error_no_shop_array_or_no_shops_id=2131165517;
        public static final int api_error_no_shop_id_or_user_id=2131165518;
        public static final int api_error_no_such_device=2131165519;
        public static final int api_error_no_such_mode=2131165520;
        public static final int api_error_no_such_prog_found=2131165521;
        public static final int api_error_no_such_shop=2131165522;
        public static final int api_error_no_terminals_id=2131165523;
        public static final int api_error_no_uid_given=2131165524;
        public static final int api_error_no_uid_or_phone=2131165525;
        public static final int api_error_no_username_and_password_given=2131165526;
        public static final int api_error_no_username_given=2131165527;
        public static final int api_error_no_username_or_password_given=2131165528;
        public static final int api_error_not_all_parameters_given=2131165529;
        public static final int api_error_not_enough_credit_left=2131165530;
        public static final int api_error_not_enough_funds=2131165531;
        public static final int api_error_not_enough_parameters=2131165532;
        public static final int api_error_not_found=2131165533;
        public static final int api_error_not_our_card=2131165534;
        public static final int api_error_not_so_much_loyalties_for_client=2131165535;
        public static final int api_error_nothing_set_5=2131165536;
        public static final int api_error_parameter_uid_not_specified=2131165537;
        public static final int api_error_phone_nr_or_qr_code_not_set=2131165538;
        public static final int api_error_phone_or_pin_not_correct=2131165539;
        public static final int api_error_picture_id_not_found=2131165540;
        public static final int api_error_picture_not_found=2131165541;
        public static final int api_error_program_not_found=2131165542;
        public static final int api_error_qr_not_correct=2131165543;
        public static final int api_error_quiz_not_found=2131165544;
        public static final int api_error_recovery_hash_not_found=2131165545;
        public static final int api_error_relation_not_found=2131165546;
        public static final int api_error_shitty_data=2131165547;
        public static final int api_error_shop_not_found=2131165548;
        public static final int api_error_temrinal_was_not_found=2131165549;
        public static final int api_error_terminal_not_found=2131165550;
        public static final int api_error_test_consumer_not_found=2131165551;
        public static final int api_error_transaction_id_not_found=2131165552;
        public static final int api_error_transaction_not_found=2131165553;
        public static final int api_error_uid_already_in_system=2131165554;
        public static final int api_error_uid_needed=2131165555;
        public static final int api_error_uid_not_found=2131165556;
        public static final int api_error_uid_not_given=2131165557;
        public static final int api_error_user_not_found=2131165558;
        public static final int api_error_username_exists=2131165559;
        public static final int api_error_username_not_correct=2131165560;
        public static final int api_error_vital_parameters_not_set=2131165561;
        public static final int api_error_while_archiving_campaigns=2131165562;
        public static final int api_error_while_deleting_campaigns=2131165563;
        public static final int api_error_while_registering_campaign_event=2131165564;
        public static final int api_error_wrong_api_password=2131165565;
        public static final int api_error_wrong_code=2131165566;
        public static final int api_error_wrong_old_password=2131165567;
        public static final int api_error_wrong_parameters_no_uid=2131165568;
        public static final int api_error_wrong_phone=2131165569;
        public static final int api_error_wrong_phone_or_username=2131165570;
        public static final int api_error_wrong_pin=2131165571;
        public static final int api_error_wrong_request=2131165572;
        public static final int api_error_wrong_user_or_hash=2131165573;
        public static final int app_name=2131165258;
        public static final int zxing_app_name=2131165233;
        public static final int zxing_button_ok=2131165234;
        public static final int zxing_msg_camera_framework_bug=2131165235;
        public static final int zxing_msg_default_status=2131165236;
    }
    public static final class styleable {
        public static final int[] zxing_finder={
                2130772326, 2130772327, 2130772328, 2130772329
        };
        public static final int zxing_finder_zxing_possible_result_points=0;
        public static final int zxing_finder_zxing_result_view=1;
        public static final int zxing_finder_zxing_viewfinder_laser=2;
        public static final int zxing_finder_zxing_viewfinder_mask=3;
        public static final int[] zxing_view={
                2130772330
        };
        public static final int zxing_view_zxing_scanner_layout=0;
    }
    public static final class color {
        public static final int zxing_custom_possible_result_points=2131558558;
        public static final int zxing_custom_result_view=2131558559;
        public static final int zxing_custom_viewfinder_laser=2131558560;
        public static final int zxing_custom_viewfinder_mask=2131558561;
        public static final int zxing_possible_result_points=2131558562;
        public static final int zxing_result_view=2131558563;
        public static final int zxing_status_text=2131558564;
        public static final int zxing_transparent=2131558565;
        public static final int zxing_viewfinder_laser=2131558566;
        public static final int zxing_viewfinder_mask=2131558567;
    }
    public static final class style {
        public static final int zxing_CaptureTheme=2131361821;
    }
    public static final class id {
        public static final int zxing_back_button=2131623947;
        public static final int zxing_barcode_scanner=2131624261;
        public static final int zxing_barcode_surface=2131624258;
        public static final int zxing_camera_error=2131623948;
        public static final int zxing_decode=2131623949;
        public static final int zxing_decode_failed=2131623950;
        public static final int zxing_decode_succeeded=2131623951;
        public static final int zxing_possible_result_points=2131623952;
        public static final int zxing_prewiew_size_ready=2131623953;
        public static final int zxing_status_view=2131624260;
        public static final int zxing_viewfinder_view=2131624259;
    }
    public static final class layout {
        public static final int zxing_barcode_scanner=2130903157;
        public static final int zxing_capture=2130903158;
    }
}

package com.nokia.account.sdk;

/**
 * Ids of the views that the SDK's layouts create in code. A layout sets a view's id under one
 * name, or as a literal number, and a screen may look the view up under another name; names with
 * the same value are the same view. The ids set through the store's R keep their values there.
 */
public final class R {

    public static final class id {
        // Set as literals by the layouts in ui.widget and screens.
        public static final int signin_scrollview = 0x7f040003;
        public static final int dt_country_text = 0x7f040009;
        public static final int tokentype = 0x7f040012;
        public static final int forgot = 0x7f040016;
        public static final int second_section_title = 0x7f04001c;
        public static final int third_section_title = 0x7f04001d;
        public static final int forgotpassword = 0x7f040020;
        public static final int uid_edit_text = 0x7f040021;
        public static final int help = 0x7f040023;
        public static final int msg1 = 0x7f040024;
        public static final int msg2 = 0x7f040025;
        public static final int msg3 = 0x7f040026;
        public static final int next_button = 0x7f040028;
        public static final int msg4 = 0x7f040029;
        public static final int webView = 0x7f0400c8;

        // Set by the layouts in screens under these names.
        public static final int summ_top_text = 0x7f040100;
        public static final int summ_email = 0x7f040101;
        public static final int summ_country = 0x7f040102;
        public static final int nlp_info_text = 0x7f040103;
        public static final int text_input_label = 0x7f040104;
        public static final int nlp_image = 0x7f040105;
        public static final int nlp_image_text = 0x7f040106;
        public static final int nlp_input_label = 0x7f040107;
        public static final int nlp_input_edit_text = 0x7f040108;
        public static final int ipf_header_text = 0x7f040109;
        public static final int ipf_info_text = 0x7f04010a;
        public static final int input_edit_text = 0x7f04010b;
        public static final int input_edit_text_help = 0x7f04010c;
        public static final int ipf_content = 0x7f04010d;
        public static final int pr_header_text = 0x7f04010e;
        public static final int dt_header_text = 0x7f04010f;
        public static final int dt_xboxxuid_text = 0x7f040110;
        public static final int dt_xblgamertag_text = 0x7f040111;
        public static final int top_text = 0x7f040112;
        public static final int bottom_text = 0x7f040113;
        public static final int nlp_help_receiving_button = 0x7f040114;
        public static final int nlp_help_text = 0x7f040115;
        public static final int exp_top_text = com.nokia.nstore.R.id.preauth_newuser;
        public static final int exp_email = com.nokia.nstore.R.id.preauth_title;
        public static final int nlp_terms_of_use = com.nokia.nstore.R.id.preauth_forgotpassword;
        public static final int exp_device = com.nokia.nstore.R.id.preauth_nonfedproviders;
        public static final int content = com.nokia.nstore.R.id.preauth_providerlist;

        // Sign-in form (ScrollFormLayout)
        public static final int uid_text_view = com.nokia.nstore.R.id.res_password_label;
        public static final int password_edit_text = com.nokia.nstore.R.id.res_password_edit;
        public static final int password_checkbox = com.nokia.nstore.R.id.res_password_checkbox;

        // Status row of the host activity (IconLabelRow)
        public static final int ekNsSignin_Image_Logo = com.nokia.nstore.R.id.res_iconlabel_icon;
        public static final int ekNsSignin_Text_Status = com.nokia.nstore.R.id.res_iconlabel_text;

        // Provider list (ListActionScreen)
        public static final int header_text = top_text;
        public static final int providerlist = content;
        public static final int partner_related_text = bottom_text;
        public static final int signin_button = nlp_help_receiving_button;
        public static final int create_button = nlp_help_text;

        // Terms check box row (CheckBoxRowLayout)
        public static final int ekNsSignin_Checkbox_Terms = com.nokia.nstore.R.id.res_checkboxlayout_checkbox;
        public static final int ekNsSignin_Text_Terms = com.nokia.nstore.R.id.res_checkboxlayout_text;

        // Captcha (LoginFormScreen)
        public static final int captchaMsg = nlp_info_text;
        public static final int captchaMsg1 = text_input_label;
        public static final int captchaImage = nlp_image;
        public static final int captchaInstrB = nlp_image_text;
        public static final int captchaInstr = nlp_input_label;
        public static final int captchaTxt = nlp_input_edit_text;
        public static final int checkBoxTermsOfService = ekNsSignin_Checkbox_Terms;
        public static final int btnNext = next_button;

        // Registration (InputFormScreen)
        public static final int male_view = ipf_header_text;
        public static final int female_view = forgotpassword;
        public static final int email_input = uid_edit_text;
        public static final int tv_consent = uid_text_view;
        public static final int firstName_input = password_edit_text;
        public static final int RegisterDOBUtsDescriptionTextView = ipf_info_text;
        public static final int reg_form_dob_container = input_edit_text;
        public static final int BirthDate = input_edit_text;
        public static final int declaration_text = input_edit_text_help;
        public static final int RegisterFormSubmitButton = next_button;

        // Password reminder (ProfileScreen)
        public static final int forgotPasswordHeader = pr_header_text;
        public static final int hint = summ_email;
        public static final int forgotDescription1 = summ_country;
        public static final int forgotDescription2 = uid_text_view;
        public static final int passwordTextView = password_edit_text;
        public static final int forgotPasswordCheckBox = password_checkbox;
        public static final int privacyLinkTextView = nlp_terms_of_use;
        public static final int resetPasswordButton = next_button;

        // Partner account linking (SummaryScreen)
        public static final int label = summ_top_text;
        public static final int fb_project = summ_email;
        public static final int fb_project2 = summ_country;
        public static final int fb_project3 = uid_text_view;
        public static final int dialog_password = password_edit_text;
        public static final int newsletter_signup = password_checkbox;
        public static final int msg = nlp_terms_of_use;
        public static final int next = next_button;

        // Partner sign-in (DetailsScreen)
        public static final int PrivacyHeading_TextView = dt_header_text;
        public static final int Link_Title = forgotpassword;
        public static final int UserName_EditText = uid_edit_text;
        public static final int Link_Description = uid_text_view;
        public static final int Password_EditText = password_edit_text;
        public static final int PrivacyPolicy_TextView = dt_xboxxuid_text;
        public static final int ShareInfoFbtext = dt_xblgamertag_text;
        public static final int LearnMore_TextView = dt_country_text;

        // Shadow account (LoginFormLayout)
        public static final int signin = next_button;
    }
}

package com.fentatia.app;

/**
 * App-module resource IDs.
 */
public final class R {
  private R() {}

  public static final class string {
    private string() {}
    public static int app_name = 0x7f13001d;
    public static int default_web_client_id = 0x7f13006a;
    public static int expo_runtime_version = 0x7f1300a6;
    public static int expo_splash_screen_resize_mode = 0x7f1300a7;
    public static int expo_splash_screen_status_bar_translucent = 0x7f1300a8;
    public static int gcm_defaultSenderId = 0x7f1300b0;
    public static int google_api_key = 0x7f1300b1;
    public static int google_app_id = 0x7f1300b2;
    public static int google_crash_reporting_api_key = 0x7f1300b3;
    public static int google_storage_bucket = 0x7f1300b4;
    public static int project_id = 0x7f130137;
    public static int react_native_dev_server_ip = 0x7f13013b;
  }

  public static final class drawable {
    private drawable() {}
    public static int assets_googlelogo = 0x7f080088;
    public static int assets_icon = 0x7f080089;
    public static int ic_launcher_background = 0x7f080119;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f080163;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f080164;
    public static int rn_edit_text_material = 0x7f08017e;
  }

  public static final class color {
    private color() {}
    public static int colorPrimary = 0x7f060035;
    public static int colorPrimaryDark = 0x7f060036;
    public static int iconBackground = 0x7f060085;
    public static int splashscreen_background = 0x7f06032b;
  }

  public static final class style {
    private style() {}
    public static int AppTheme = 0x7f14000d;
    public static int Theme_App_SplashScreen = 0x7f140277;
  }

  public static final class integer {
    private integer() {}
    public static int react_native_dev_server_port = 0x7f0b0045;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;
  }

  public static final class raw {
    private raw() {}
    public static int alarm_gong = 0x7f120000;
    public static int alarm_gong_android = 0x7f120001;
    public static int alarm_gong_loop = 0x7f120002;
    public static int alarm_gong_loop_android = 0x7f120003;
    public static int assets_sounds_alarm_gong_android = 0x7f120004;
    public static int keep = 0x7f120006;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f120007;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f120008;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f120009;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f12000a;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f12000b;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f12000c;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f12000d;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f12000e;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f12000f;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f120010;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f120011;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f120012;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f120013;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f120014;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f120015;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f120016;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f120017;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f120018;
    public static int node_modules_expo_node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f120019;
  }
}

package com.lannedex;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_bg_heart_big_no_bg = 0x7f07006d;
    public static int ic_bg_heart_small_no_bg = 0x7f07006e;
    public static int rn_edit_text_material = 0x7f070080;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f090005;

    private integer() {}
  }

  public static final class mipmap {
    public static int lannedex_mini = 0x7f0d0000;
    public static int lannedex_mini_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0f001d;
    public static int default_web_client_id = 0x7f0f004b;
    public static int firebase_database_url = 0x7f0f004d;
    public static int gcm_defaultSenderId = 0x7f0f004e;
    public static int google_api_key = 0x7f0f004f;
    public static int google_app_id = 0x7f0f0050;
    public static int google_crash_reporting_api_key = 0x7f0f0051;
    public static int google_storage_bucket = 0x7f0f0052;
    public static int project_id = 0x7f0f005b;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f100007;

    private style() {}
  }
}

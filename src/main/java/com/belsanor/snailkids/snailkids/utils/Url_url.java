/*
 * Holds the app's server addresses and endpoint path segments as public static strings that any
 * code may reassign. url_base, active_url and agreement_url start empty, while if_update and
 * update_url start null. These names match keys that JsonUtils.base_url reads from the
 * initialisation response.
 */
package com.belsanor.snailkids.snailkids.utils;

public class Url_url {
    public static String url_base = "";
    public static  String if_update;
    public static  String update_url;
    // The system property snailkids.initialize points the app at another server (the stand-in).
    public static  String initialize=System.getProperty("snailkids.initialize", "http://203.0.113.10/snailkids.php/Api_i/Index/init");
      public static  String active_url ="";
      public static  String agreement_url ="";
      public static  String Home_url ="Index/index";
      public static  String Pakage_url ="Package/index/packageId";
      public static  String PackgeCustomUser_url ="Order/packageOrder";
      public static  String Propaganda_url ="Trailer/index/trailerId";
      public static  String Customuer_url ="Order/customOrder";
      public static  String Back_url ="Theme/index/themeId";
      public static  String Videoinfo_url ="Video/index/videoId";
      public static  String CustomFragment_url ="Order/index";
      public  static  String Package_url ="Package/getAll";
 }

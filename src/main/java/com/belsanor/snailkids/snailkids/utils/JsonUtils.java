/*
 * Turns JSON response bodies from the server into lists and maps of strings, using org.json. Each
 * method parses the whole body, walks to a fixed path (usually under "data") and copies named
 * fields with getString, so numeric values arrive as text. Every method catches its parsing
 * failure, prints the stack trace and returns whatever it had built by then. List methods give
 * back an empty or partial list, and single-value methods give null if the failure comes before
 * the map is created. HttpUtil calls parseResultCode and parseResult on every successful response.
 */
package com.belsanor.snailkids.snailkids.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** * 解析初始化接口的Json */

    public static List<Map<String, String>> base_url(String jsonStr) {
        // At most one map is ever added. If any of the five keys or the nested "update" object is
        // missing, the exception skips the add and an empty list comes back.
        List<Map<String, String>> base_url_list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject link = json.getJSONObject("data");
            JSONObject update = link.getJSONObject("update");

            Map<String, String> map = new HashMap<String, String>();
            map.put("base_url",link.getString("base_url"));
            map.put("active_url",link.getString("active_url"));
            map.put("agreement_url",link.getString("agreement_url"));
            map.put("if_update",update.getString("if_update"));
            map.put("update_url",update.getString("update_url"));
            base_url_list.add(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            return base_url_list;
    }

    public static String parseResultCode(String jsonStr) {
        // Stays null when the body is not a JSON object or has no "code" key, so callers have to
        // handle a null code.
        String code = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
             code = json.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
    public static String parseResult(String jsonStr) {
        // Same pattern as parseResultCode, but it reads the top-level "info" key.
        String info = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            info = json.getString("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

        /**
         *
         * 视屏详情的Json
         */
    public static Map<String, String> VideoJson(String jsonStr) {
            // Returns null if the body or its "data" object cannot be read. The map is created
            // before the fields are copied, so a missing later key gives a partial map: with no
            // "duration", only svideo_path, video_id and title are present.
            Map<String, String> videolist = null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                videolist = new HashMap<String, String>();
                videolist.put("svideo_path", data.getString("svideo_path"));
                videolist.put("video_id", data.getString("video_id"));
                videolist.put("title",data.getString("title"));
                videolist.put("duration",data.getString("duration"));
                videolist.put("introduce",data.getString("introduce"));
                videolist.put("cover_path",data.getString("cover_path"));
                videolist.put("hvideo_path",data.getString("hvideo_path"));
                videolist.put("praise_num",data.getString("praise_num"));
                videolist.put("comment_num",data.getString("comment_num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return videolist;
        }

        /**
         * 视频评论的Json
         *
         **/
    public static List<Map<String, String>> Videousercomments(String jsonStr) {
            // One map per element of data.comment_group, in array order. A bad element stops the
            // loop and keeps the comments already added.
            List<Map<String, String>> commentslist = new ArrayList<Map<String, String>>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                JSONArray comment_group = data.getJSONArray("comment_group");
                for (int i = 0;i < comment_group.length();i ++){
                    JSONObject comments = comment_group.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("comment_user_id",comments.getString("comment_user_id"));
                    map.put("comment_icon_path",comments.getString("comment_icon_path"));
                    map.put("comment_nickname",comments.getString("comment_nickname"));
                    map.put("comment_time",comments.getString("comment_time"));
                    map.put("comment",comments.getString("comment"));
                    commentslist.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return commentslist;
        }
    /**
     * 视频赞Json
     *
     */
    public static List<Map<String, String>> Videogoodphoto(String jsonStr) {
        List<Map<String, String>> goodlist = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.getJSONObject("data");
            JSONArray praise_group = data.getJSONArray("praise_group");
            // Reads exactly the first eight entries of praise_group, whatever its length. With
            // five entries, the sixth getJSONObject throws and the five maps already added are
            // returned.
            for (int i = 0;i < 8;i++) {
                JSONObject good = praise_group.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("praise_user_id", good.getString("praise_user_id"));
                map.put("praise_icon_path", good.getString("praise_icon_path"));
                goodlist.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodlist;
    }
    /**
     * 宣传片Json
     *
     */
    public static Map<String, String> propaganda(String jsonStr) {
            // Same null-or-partial-map behaviour as VideoJson, here over the trailer fields of
            // data.
            Map<String, String> propagandalist = null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                propagandalist = new HashMap<String, String>();
                propagandalist.put("trailer_id", data.getString("trailer_id"));
                propagandalist.put("name", data.getString("name"));
                propagandalist.put("thumb_path", data.getString("thumb_path"));
                propagandalist.put("introduce",data.getString("introduce"));
                propagandalist.put("standard_video_path", data.getString("standard_video_path"));
                propagandalist.put("high_video_path",data.getString("high_video_path"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return propagandalist;
    }

    /**
     * 订阅专题Json
     */
    public static List<Map<String, String>> BackTitle(String jsonStr) {
        List<Map<String, String>> backlist = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Here "data" is itself the array of videos, not an object that wraps one.
            JSONArray data = json.getJSONArray("data");
            for (int i = 0;i < data.length();i ++ ) {
                JSONObject list = data.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("video_id", list.getString("video_id"));
                map.put("title", list.getString("title"));
                map.put("duration", list.getString("duration"));
                map.put("cover_path", list.getString("cover_path"));
                map.put("play_num",list.getString("play_num"));
                map.put("praise_num",list.getString("praise_num"));
                map.put("comment_num",list.getString("comment_num"));
                backlist.add(map);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return backlist;
    }
    /**
     * 相册Json
     */
    public static List<Map<String, Object>> show(String jsonStr) {
            // Each photo becomes a map whose "praise_user" value is a list of single-entry maps.
            List<Map<String, Object>> showlist = new ArrayList<Map<String, Object>>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                JSONArray show = data.getJSONArray("photo");
                for (int i = 0;i < show.length();i ++) {
                    Map<String,Object> map = new HashMap<>();
                    JSONObject pet = show.getJSONObject(i);
                    JSONArray praise_user = pet.getJSONArray("photo_imageGroup");
                    List<Map<String, String>> praise_user_list = new ArrayList<Map<String,String>>();
                    for (int j = 0; j < praise_user.length(); j++){
                        Map<String, String> map_praise = new HashMap<String, String>();
                        // Each image string is keyed by its position, so ["a.jpg","b.jpg"] becomes
                        // [{praise_user_icon0=a.jpg}, {praise_user_icon1=b.jpg}]. Readers must
                        // rebuild the key from the index.
                        map_praise.put("praise_user_icon"+j, praise_user.getString(j));
                        praise_user_list.add(map_praise);
                    }
                    // The photo is added only after its image list and these fields are read, so
                    // an error in either drops the whole photo and stops the loop.
                    map.put("photo_id", pet.getString("photo_id"));
                    map.put("photo_introduce", pet.getString("photo_introduce"));
                    map.put("praise_user", praise_user_list);
                    showlist.add(map);
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }
            return showlist;
        }
    /**
     * 选择类型Json
     *
     */
    public static List<Map<String, Object>> packge(String jsonStr) {
        List<Map<String, Object>> packgelist = new ArrayList<Map<String, Object>>();
        // Built outside the try, but it reaches the result only inside the single map added at the
        // end, so any failure returns an empty list.
        List<Map<String, String>> praise_user_list = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.getJSONObject("data");
            JSONObject pakge = data.getJSONObject("current_package_data");
            JSONArray image_path_group = pakge.getJSONArray("image_path_group");
            for (int i = 0;i < image_path_group.length();i++) {
                Map<String, String> packgmaptwo = new HashMap<String, String>();
                // Image paths are keyed "pakge" plus the index and stored under "praise_user", the
                // same key that show uses for its image list.
                packgmaptwo.put("pakge"+i,image_path_group.getString(i));
                praise_user_list.add(packgmaptwo);
            }
            Map<String, Object> packgemap = new HashMap<String, Object>();
            packgemap.put("praise_user",praise_user_list);
            packgemap.put("alias",pakge.getString("alias"));
            packgemap.put("content",pakge.getString("content"));
            packgemap.put("describe",pakge.getString("describe"));
            packgemap.put("cover_path",pakge.getString("cover_path"));
            packgelist.add(packgemap);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("asd","e="+e.toString());
        }
        return packgelist;
    }

    /**
     * 个性定制对应的Json
     */
    public static List<Map<String, String>> customgrid(String jsonStr) {
        // One {p_id, p_name} map per element of data.phase_id. customlist does the same for
        // data.theme_id with t_id and t_name.
        List<Map<String, String>> gridlist = new ArrayList<Map<String, String>>();

        try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                JSONArray phase_id = data.getJSONArray("phase_id");
                for (int i = 0; i < phase_id.length(); i ++) {
                    JSONObject list = phase_id.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("p_id",list.getString("p_id"));
                    map.put("p_name",list.getString("p_name"));
                    gridlist.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        return gridlist;
    }
    public static List<Map<String, String>> customlist(String jsonStr) {
        List<Map<String, String>> listlist = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.getJSONObject("data");
            JSONArray theme_id = data.getJSONArray("theme_id");
            for (int i = 0; i < theme_id.length(); i ++) {
                JSONObject list = theme_id.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("t_id",list.getString("t_id"));
                map.put("t_name",list.getString("t_name"));
                listlist.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listlist;
    }
    public static List<Map<String, String>> customtimelist(String jsonStr) {
        // data.duration holds plain strings. Each one goes into its own one-entry map keyed
        // "pakage" plus the index, so the second value sits under "pakage1".
        List<Map<String, String>> tiemlist = new ArrayList<Map<String, String>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject data = json.getJSONObject("data");
            JSONArray duration = data.getJSONArray("duration");
            for (int i = 0; i < duration.length(); i ++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("pakage"+i,duration.getString(i));
                tiemlist.add(map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tiemlist;
    }
    public static Map<String, String> customother(String jsonStr) {
            // Null if the body or "data" cannot be read; otherwise the five fields, copied up to
            // the first one that is missing.
            Map<String, String> otherlist = null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                otherlist = new HashMap<String, String>();
                otherlist.put("writting", data.getString("writting"));
                otherlist.put("makeup", data.getString("makeup"));
                otherlist.put("light", data.getString("light"));
                otherlist.put("prop", data.getString("prop"));
                otherlist.put("request", data.getString("request"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return otherlist;
    }
        /**
         *
         *  首界面banner
         */
    public static Map<String, String> homebanner(String jsonStr) {
            // Reads the nested data.trailer object, and gives null or a partial map on failure as
            // VideoJson does.
            Map<String, String> bannerlist = null;
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                JSONObject trailer = data.getJSONObject("trailer");
                bannerlist = new HashMap<String, String>();
                bannerlist.put("trailer_id",trailer.getString("trailer_id"));
                bannerlist.put("trailer_thumb_path",trailer.getString("trailer_thumb_path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bannerlist;
        }
        public static List<Map<String, String>> bannerlist(String jsonStr) {
            // One map of four theme fields per element of data.theme; a bad element ends the list
            // early.
            List<Map<String, String>> listlist = new ArrayList<Map<String, String>>();
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject data = json.getJSONObject("data");
                JSONArray theme = data.getJSONArray("theme");
                for (int i = 0; i < theme.length(); i ++) {
                    JSONObject list = theme.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("theme_id",list.getString("theme_id"));
                    map.put("theme_name",list.getString("theme_name"));
                    map.put("theme_introduce",list.getString("theme_introduce"));
                    map.put("theme_coverPath",list.getString("theme_coverPath"));
                    listlist.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return listlist;
        }
    /**
     * 产品套装对应的pakage
     *
     */
    public static List<Map<String, Object>> pakageitem(String jsonStr) {
        // The top-level "data" is an array of packages. Each map mixes string fields with a list
        // stored under "image_path_group".
        List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray data = json.getJSONArray("data");
            for (int i = 0; i < data.length(); i += 1) {
                JSONObject list = data.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("package_id", list.getString("package_id"));
                map.put("name", list.getString("name"));
                map.put("alias", list.getString("alias"));
                map.put("price",list.getString("price"));
                map.put("content", list.getString("content"));
                map.put("describe", list.getString("describe"));
                map.put("cover_path", list.getString("cover_path"));

                // Image paths are keyed "image_path_group" plus the index, the same one-entry-map
                // shape that show builds.
                JSONArray praise_user = list.getJSONArray("image_path_group");
                List<Map<String, String>> praise_user_list = new ArrayList<Map<String, String>>();
                for (int j = 0; j < praise_user.length(); j++){
                    Map<String, String> map_praise = new HashMap<String, String>();
                    map_praise.put("image_path_group"+j, praise_user.getString(j));
                    praise_user_list.add(map_praise);
                }
                map.put("image_path_group", praise_user_list);
                // A package is added only after its images parse, so a failing package is dropped
                // whole and the packages after it are not read.
                itemlist.add(map);
            }
        }catch (Exception e) {
            // The catch takes any Exception, not just JSONException, and also logs it at info
            // level under the tag "aa".
            e.printStackTrace();
            Log.i("aa","a="+e);
        }
        return itemlist;
    }
}

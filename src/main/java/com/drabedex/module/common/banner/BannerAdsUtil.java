/*
 * Parses ad settings strings from ConfigManager into public fields on one shared instance.
 * isVersionCheckPassed compares the first number of "ads_qq" with the installed version code, and
 * isBannerEnabled and shouldShowBanner build on it. They then read "ads_baidux" (only when the
 * channel is "8") and then "ads_2" or "ads_3". shouldShowBanner and parseAdConfig both write into
 * the same public fields (adState, adMode, interval, index, bannerId, adLink and others), so
 * callers read them after a call and see whichever parse ran last. isNotVip decides from the
 * stored user whether ads may show at all.
 */
package com.drabedex.module.common.banner;

import android.util.Log;

import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.AppVersionUtil;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.SongDao;

/**
 * 横幅广告工具类
 * - 解析广告配置信息
 *
 */
public class BannerAdsUtil {

    private final String logTag = "======MyBannerAdsUtil==";
    public int adFlag = 0;
    /**
     * Stays 12 until shouldShowBanner overwrites it from the fourth field of an ads_baidux entry
     * or the first comma field of the chosen ads_3 block.
     */
    public int interval = 12;
    public int sourceType = 1;
    public int style = 1;
    public String bannerId = "";
    public String adTypeName = "";
    public String adTypeAlt = "";
    public String adSlot = "";
    public String adExtra = "";
    /**
     * Written only by parseAdConfig; keeps 12 when no config is parsed.
     */
    public int index=12;
    /**
     * adLink and adLinkBackup are filled only by parseAdConfig, from a pair of adjacent comma
     * fields in the chosen block.
     */
    public String adLink = "";
    public String adLinkBackup = "";

    /**
     * Public, so callers can also build separate instances whose fields are not shared with
     * getInstance.
     */
    public BannerAdsUtil() {
    }
    /**
     * The holder class is initialized on the first getInstance call, so the shared instance is
     * created lazily and exactly once under JVM class-initialization rules.
     */
    private static class InstanceHolder {
        private static final BannerAdsUtil instance = new BannerAdsUtil();
    }
    public static BannerAdsUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * adState records which branch filled the fields: shouldShowBanner stores 4 for the ads_baidux
     * path and 1 to 3 for the ads_3 source type, while parseAdConfig stores the parsed mode or
     * style there.
     */
    public int adMode = 0;
    public int adState = 0;


    //腾讯/百度广告版本控制
    public boolean isVersionCheckPassed() {
        // Takes the text of "ads_qq" before the first "@", then before the first ",", and returns
        // false only when that number equals the installed version code. Example: "105,x@y" with
        // version code 105 gives false, with 106 gives true. A blank value or any exception leaves
        // the result true.
        try {
            String ads_qq_version = ConfigManager.getInstance().getString("ads_qq");
            if (!CodecUtils.isBlank(ads_qq_version)) {
                String[] adVersionArrays = ads_qq_version.split("@");
                if (adVersionArrays != null && adVersionArrays.length > 0) {
                    if (adVersionArrays.length > 0) {
                        String[] adVersionInfo = adVersionArrays[0].split(",");
                        int adVersionNum = CodecUtils.parseIntSafe(adVersionInfo[0]);
                        int localVersionNUm = AppVersionUtil.getVersionCode(AppUtils.getContext());
                        Log.e("====MyBannerAdsUtil==", adVersionInfo[0] + "==local>=" + localVersionNUm);
                        if (adVersionNum == localVersionNUm) {
                            Log.e(logTag, "initBanner+++++: 5：");
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        return true;
    }


    /**
     * Decides whether the banner is switched on without filling any fields: the ads_qq check must
     * pass, the ads_baidux switches on channel "8" can veto, and the first field of "ads_2" must
     * then be 1.
     */
    public boolean isBannerEnabled() {
        //  ads_qq 广告版本控制
        boolean pass = isVersionCheckPassed();
        if (!pass) {
            return false;
        }

        //  ads_baidux 百度横幅（banner）配置
        if ("8".equals(AppUtils.getChannel())) {
            // ads_baidux is split on "@" and needs at least four parts; a first part of 0 turns
            // the banner off, as does a first comma field of 0 in the first ";" entry of the third
            // part (which needs three entries). Passing these checks does not turn the banner on;
            // control still falls through to ads_2.
            String ads_info = ConfigManager.getInstance().getString("ads_baidux");
            if (!CodecUtils.isBlank(ads_info)) {
                String[] arrays = ads_info.split("@");
                if (arrays != null && arrays.length >= 4) {
                    if (CodecUtils.parseIntSafe(arrays[0]) == 0)
                        return false;
                    String[] arr_content = arrays[2].split(";");
                    if (arr_content != null && arr_content.length >= 3) {

                        String[] arr_info = arr_content[0].split(",");
                        if (arr_info != null && arr_info.length >= 4) {
                            if (CodecUtils.parseIntSafe(arr_info[0]) == 0)
                                return false;
                        }
                    }
                }
            }
        }


        // 广告数据; 上，开关,模式
        String ad_info = ConfigManager.getInstance().getString("ads_2");
        // Only the first ";" block of ads_2 counts, and its first comma field must be exactly 1.
        // Example: "1,0,2;..." returns true, while "0,..." or a blank value returns false.
        if (!CodecUtils.isBlank(ad_info)) {
            String[] arrays = ad_info.split(";");
            if (arrays.length >= 1) {
                String[] arr_info = arrays[0].split(",");
                int state = CodecUtils.parseIntSafe(arr_info[0]);
                if (state == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true only when the network is up, the ads_qq check passes and a parsed entry is
     * active, filling adState, adMode, interval and the ad fields on the way. An active ads_baidux
     * entry on channel "8" returns true at once, with no VIP check; otherwise the ads_3 result
     * must leave adFlag above 0 with non-empty bannerId and adTypeName, and the user must not be
     * VIP.
     */
    public boolean shouldShowBanner() {
        // 无网络时不展示
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        // Any exception while parsing, such as a missing ";" block or comma field, is swallowed
        // here; control then goes to the final check, which uses whatever the fields hold at that
        // point.
        try {
            //  ads_qq 广告版本控制
            String ads_qq_version = ConfigManager.getInstance().getString("ads_qq");
            if (!CodecUtils.isBlank(ads_qq_version)) {
                String[] adVersionArrays = ads_qq_version.split("@");
                if (adVersionArrays != null && adVersionArrays.length > 0) {
                    if (adVersionArrays.length > 0) {
                        String[] adVersionInfo = adVersionArrays[0].split(",");
                        int adVersionNum = CodecUtils.parseIntSafe(adVersionInfo[0]);
                        int localVersionNUm = AppVersionUtil.getVersionCode(AppUtils.getContext());
                        Log.e("====MyBannerAdsUtil==", adVersionInfo[0] + "==local>=" + localVersionNUm);
                        if (adVersionNum == localVersionNUm) {
                            Log.e(logTag, "initBanner+++++: 5：");
                            return false;
                        }
                    }
                }
            }

            boolean pass = isVersionCheckPassed();
            if (!pass) {
                return false;
            }

            //  ads_baidux 百度横幅（banner）配置
            if ("8".equals(AppUtils.getChannel())) {
                // Here the fourth "@" part is read: its first ";" entry needs a first comma field
                // of 1, its third field becomes adMode and its fourth interval, and for mode 1 or
                // 2 fields 1 to 4 of the second entry fill adTypeName, adTypeAlt, adSlot and
                // adExtra. Example: first entry "1,x,2,30" sets adState 4, adMode 2 and interval
                // 30.
                String ads_info = ConfigManager.getInstance().getString("ads_baidux");
                if (!CodecUtils.isBlank(ads_info)) {
                    String[] arrays = ads_info.split("@");
                    if (arrays != null && arrays.length >= 4) {
                        if (CodecUtils.parseIntSafe(arrays[0]) == 1) {
                            String[] arr_content = arrays[3].split(";");
                            if (arr_content != null && arr_content.length >= 2) {

                                String[] arr_info = arr_content[0].split(",");
                                if (arr_info != null && arr_info.length >= 4) {
                                    if (CodecUtils.parseIntSafe(arr_info[0]) == 1) {
                                        adState = 4;
                                        adMode = CodecUtils.parseIntSafe(arr_info[2]);
                                        interval = CodecUtils.parseIntSafe(arr_info[3]);
                                        if(adMode==1){
                                            String[] arr_0 = arr_content[1].split(",");
                                            if (arr_0 != null && arr_0.length >= 5) {
                                                adTypeName = arr_0[1];
                                                adTypeAlt= arr_0[2];
                                                adSlot = arr_0[3];
                                                adExtra = arr_0[4];
                                            }
                                        }else if(adMode==2){
                                            String[] arr_0 = arr_content[1].split(",");
                                            if (arr_0 != null && arr_0.length >= 5) {
                                                adTypeName = arr_0[1];
                                                adTypeAlt= arr_0[2];
                                                adSlot = arr_0[3];
                                                adExtra = arr_0[4];
                                            }
                                        }

                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 广告数据; 上，开关,模式
            String ad_info = ConfigManager.getInstance().getString("ads_3");
            // ads_3 is split on ";": block 0 is a header whose first field is adFlag and third is
            // sourceType, which picks block 1, 2 or 3 and sets adState to the same number. The
            // chosen block is split on "#": its first part is the style (copied to adMode), its
            // second a comma list starting with interval.
            if (!CodecUtils.isBlank(ad_info)) {
                String[] arrays = ad_info.split(";");
                if (arrays != null && arrays.length > 0 && !"".equals(arrays[0])) {
                    String[] arr_title = arrays[0].split(",");
                    adFlag = CodecUtils.parseIntSafe(arr_title[0]);
                    sourceType = CodecUtils.parseIntSafe(arr_title[2]);
                    // Block 1 is the default, so a sourceType other than 1 to 3 still reads block
                    // 1 but leaves adState unchanged.
                    String[] arr_content = arrays[1].split("#");
                    if (sourceType == 1) {
                        adState = 1;
                        arr_content = arrays[1].split("#");
                    } else if (sourceType == 2) {
                        adState = 2;
                        arr_content = arrays[2].split("#");
                    } else if (sourceType == 3) {
                        adState = 3;
                        arr_content = arrays[3].split("#");
                    }
                    style = CodecUtils.parseIntSafe(arr_content[0]);
                    adMode = style;


                    String[] arr_0 = arr_content[1].split(",");
                    interval = CodecUtils.parseIntSafe(arr_0[0]);
                    // Style 1 takes bannerId, adTypeName, adTypeAlt, adSlot and adExtra from
                    // fields 1 to 5 of that list; style 2 reads interval and the ids from the
                    // third "#" part instead. Example: block "1#30,b,n,a,s,e" gives interval 30,
                    // bannerId "b" and adTypeName "n".
                    if (style == 1) {
                        bannerId = arr_0[1];
                        adTypeName = arr_0[2];
                        adTypeAlt=arr_0[3];
                        adSlot = arr_0[4];
                        adExtra = arr_0[5];
                    } else if (style == 2) {
                        String[] arr_0_0 = arr_content[2].split(",");
                        interval = CodecUtils.parseIntSafe(arr_0_0[0]);
                        bannerId = arr_0_0[1];
                        adTypeName = arr_0_0[2];
                        adTypeAlt=arr_0_0[2];
                        adSlot = arr_0_0[3];
                        adExtra=arr_0_0[3];
                    }

                    Log.e(logTag, "initBanner++--+++--: ," + "上:" + adFlag + "," + bannerId + "," + adTypeName + ",arr_info[0]：" + arr_title[0]);
                }
            }
        } catch (Exception e) {

        }
        // The ads_3 path needs all three values set; even then, a VIP user (isNotVip false) turns
        // the banner off.
        if (adFlag > 0 && CodecUtils.length((CharSequence) bannerId) > 0 && CodecUtils.length((CharSequence) adTypeName) > 0) {
            boolean vip = isNotVip();
            if (!vip) {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Returns true, meaning ads are allowed, when no user is stored, or when vip parses to 0 and
     * vip_time, compared in seconds, is before now. Example: vip "0" with a vip_time in the past
     * gives true; vip "1" gives false whatever the time.
     */
    public boolean isNotVip() {// vip免广告
        UserEntity entity = SongDao.getUser();
        if (entity != null) {
            int vip = CodecUtils.parseIntSafe(entity.getVip());
            if (vip == 0) {
                int vip_time = CodecUtils.parseIntSafe(entity.getVip_time());
                if (vip_time < (DateUtils.currentTimeMillis() / 1000)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Fills adState, index, adLink and adLinkBackup and returns which source applied: 2 for an
     * active ads_baidux entry on channel "8", otherwise a position from the ads_2 sourceType (1
     * gives 0, 2 gives 1, 3 gives 3), or -1 when ads_2 is blank or names another type. Nothing
     * here catches exceptions, so a missing block or comma field throws
     * ArrayIndexOutOfBoundsException to the caller.
     */
    public  int parseAdConfig(){

        //  ads_baidux 百度横幅（banner）配置
        if ("8".equals(AppUtils.getChannel())) {
            // Reads the third "@" part: the first ";" entry gives the mode (third field, stored in
            // adState) and index (fourth field); mode 1 takes the link pair from the second entry,
            // mode 2 from the third.
            String ads_info = ConfigManager.getInstance().getString("ads_baidux");
            if (!CodecUtils.isBlank(ads_info)) {
                String[] arrays = ads_info.split("@");
                if (arrays != null && arrays.length >= 4) {
                    if (CodecUtils.parseIntSafe(arrays[0]) == 1) {
                        String[] arr_content = arrays[2].split(";");
                        if (arr_content != null && arr_content.length >= 3) {

                            String[] arr_info = arr_content[0].split(",");
                            if (arr_info != null && arr_info.length >= 4) {
                                if (CodecUtils.parseIntSafe(arr_info[0]) == 1) {
                                    this.adState = CodecUtils.parseIntSafe(arr_info[2]);
                                    this.index = CodecUtils.parseIntSafe(arr_info[3]);
                                    if(this.adState==1){
                                        String[] arr_0 = arr_content[1].split(",");
                                        if (arr_0 != null && arr_0.length >= 2) {

                                            adLink = arr_0[0];
                                            adLinkBackup = arr_0[1];
                                        }
                                    }else if(this.adState==2){
                                        String[] arr_0 = arr_content[2].split(",");
                                        if (arr_0 != null && arr_0.length >= 2) {
                                            adLink = arr_0[0];
                                            adLinkBackup = arr_0[1];
                                        }
                                    }

                                    return 2;
                                }
                            }
                        }
                    }
                }
            }
        }



        int position=-1;


        // 广告数据; 上，开关,模式
        String ad_info = ConfigManager.getInstance().getString("ads_2");
        if (!CodecUtils.isBlank(ad_info)) {
            String[] arrays = ad_info.split(";");
            if (arrays.length >= 1) {
                String[] arr_title = arrays[0].split(",");
                this.adFlag = CodecUtils.parseIntSafe(arr_title[0]);
                this.sourceType = CodecUtils.parseIntSafe(arr_title[2]);
                // As in shouldShowBanner, sourceType picks block 1, 2 or 3 and the block is split
                // on "#"; here the first comma field goes to index and adState takes the style.
                String[] arr_content = arrays[1].split("#");
                if (this.sourceType == 1) {
                    position=0;
                    arr_content = arrays[1].split("#");
                } else if (this.sourceType == 2) {
                    position=1;
                    arr_content = arrays[2].split("#");
                } else if (this.sourceType == 3) {
                    position=3;
                    arr_content = arrays[3].split("#");
                }
                this.style = CodecUtils.parseIntSafe(arr_content[0]);
                String[] arr_0 = arr_content[1].split(",");
                this.index = CodecUtils.parseIntSafe(arr_0[0]);
                this.adState=this.style;
                // Style 1 reads the link pair from fields 1 and 2 of that list; style 2 reads
                // index and both links from the third "#" part.
                if (this.style == 1) {
                    adLink = arr_0[1];
                    adLinkBackup = arr_0[2];
                } else if (this.style == 2) {
                    String[] arr_0_0 = arr_content[2].split(",");
                    this.index = CodecUtils.parseIntSafe(arr_0_0[0]);
                    adLink = arr_0_0[1];
                    adLinkBackup = arr_0_0[2];
                }


            }
        }
        return  position;
    }


}

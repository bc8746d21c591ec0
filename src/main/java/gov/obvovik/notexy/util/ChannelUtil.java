/*
 * Reads a channel name either from the app's manifest meta-data or from the name of an entry in
 * the installed APK file. getChannelFromApk opens the APK as a zip and takes the first entry whose
 * name starts with META-INF/channel, returning the text after that name's first underscore. It
 * falls back to DEFAULT_CHANNEL when no entry matches, the name has no underscore, or reading
 * fails. getMetaData looks up a key and returns its string value, or an int value turned into
 * text. The two methods do not depend on each other.
 */
package gov.obvovik.notexy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道工具类 通过apk包　META-INF/channel_XXXX　获取渠道
 */
public class ChannelUtil{
    /**
     * Returned whenever no channel can be read from the APK.
     */
    public static final String DEFAULT_CHANNEL="samplestudio";
    
    /**
     * 获取meta-data信息
     * @param ctx Context
     * @param key String
     * @return String
     */
    public static String getMetaData(Context ctx, String key){
        // Stays null when ctx is null, key is empty, the key is absent, or the lookup throws.
        String resultData=null;

        if(ctx!=null && !TextUtils.isEmpty(key)){
            try{
                PackageManager packageManager=ctx.getPackageManager();
                if(packageManager!=null){
                    // Without the GET_META_DATA flag, the metaData bundle would not be filled in.
                    ApplicationInfo applicationInfo=packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    if(applicationInfo!=null){
                        if(applicationInfo.metaData!=null){
                            resultData=applicationInfo.metaData.getString(key);
                            if(resultData==null){
                                // getString gives null for non-string values, so an integer entry
                                // is read again with -1 as the default; a stored -1 cannot be told
                                // apart from a missing key and yields null.
                                int intValue=applicationInfo.metaData.getInt(key, -1);
                                if(intValue!=-1){
                                    resultData=String.valueOf(intValue);
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return resultData;
    }

    /**
     * 从apk中获取渠道信息
     * @param context Context
     * @return String
     */
    public static String getChannelFromApk(Context context){
        ZipFile zipfile=null;
        try{
            // sourceDir is the path of the installed base APK, which can be read as a zip file.
            String apkFilePath=context.getApplicationInfo().sourceDir;
            zipfile=new ZipFile(apkFilePath);
            Enumeration<?> entries=zipfile.entries();
            String channel=DEFAULT_CHANNEL;
            while(entries.hasMoreElements()){
                ZipEntry entry=((ZipEntry)entries.nextElement());
                String entryName=entry.getName();
                // This is a prefix match, so only the first matching entry in the zip's order is
                // used.
                if(entryName.startsWith("META-INF/channel")){
                    channel=entryName;
                    break;
                }
            }
            if(!TextUtil.isEmpty(channel)){
                // For example, "META-INF/channel_alpha_2" splits into three parts, and cutting off
                // the first part plus one underscore gives "alpha_2"; the unchanged default has no
                // underscore, gives one part and stays the default.
                String[] parts=channel.split("_");
                if(parts.length>=2){
                    channel=channel.substring(parts[0].length()+1);
                }else{
                    channel=DEFAULT_CHANNEL;
                }
            }else{
                channel=DEFAULT_CHANNEL;
            }

            return channel;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // The zip is closed whether a channel was returned or an exception was caught.
            if(zipfile!=null){
                try{
                    zipfile.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception while reading the APK.
        return DEFAULT_CHANNEL;
    }

}

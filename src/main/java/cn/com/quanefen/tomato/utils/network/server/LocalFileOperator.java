/*
 * Maps remote video URLs and ids to local paths under two app directories: a temporary one where a
 * download is written and a final one for finished files. An instance is built from a URL and
 * holds the temp file for it. Callers can create, size and delete that file, and moveFile renames
 * it into the final directory under the same name. The static helpers look up finished files by
 * video id with an .mp4 suffix appended.
 */
package cn.com.quanefen.tomato.utils.network.server;

import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 封装各种操作（文件流与三方下载器下载的文件同步）
 */
public class LocalFileOperator {

    private String path;
    private File file;

    public LocalFileOperator(String fileUrl){
        path = AppConstant.LOCAL_FILM_TMP_DIR + getFileNameFromUrl(fileUrl);
        file = new File(path);
    }

    public static String getLocalFilePath(String videoId){
        String path = AppConstant.LOCAL_FILM_DIR + videoId;
        path = path+".mp4";
        return path;
    }

    public static String localFileExist(String lessonUrl) {
        String savePath = AppConstant.LOCAL_FILM_DIR + lessonUrl;
        savePath = savePath + ".mp4";
        File file = new File(savePath);
        if (file.exists()) {
            return savePath;
        } else {
            return null;
        }
    }
    //校验lesson 本地文件 是否符合要求
    public static boolean checkLocalFileExistAndSize(String videoId,long fileSize){
        String videoPath = AppConstant.LOCAL_FILM_DIR + videoId;
        videoPath = videoPath+".mp4";
        File videoFile = new File(videoPath);
        // Size is compared as text, so the value from FileUtils must equal the decimal string of
        // fileSize exactly.
        if(videoFile.exists() && FileUtils.getFileSizeB(videoPath).equals(String.valueOf(fileSize))){
            return true;
        }else{
            return false;
        }
    }
    public void moveFile(){
        File fnew=new File(AppConstant.LOCAL_FILM_DIR + file.getName());
        if(!fnew.exists()) {
            // mkdirs returns false when the directory already exists, so isDirectory covers that
            // case before the rename.
            if(fnew.getParentFile().mkdirs() || fnew.getParentFile().isDirectory()){
                file.renameTo(fnew);
            }else{
                fnew.getParentFile().delete();
                moveFile();
            }
        }
    }
    private static String getFileNameFromUrl(String fileUrl){
        String fileName = "";
        // split drops trailing empty strings, so "a/b/" yields "b", and a URL without any slash
        // yields the whole string.
        String[] strs = fileUrl.split("/");
        fileName = strs[strs.length - 1];
        return fileName;
    }

    public long getFileLength(){
        // -1 marks a missing file, which keeps it distinct from an existing empty file that
        // reports 0.
        return fileExists()?file.length():-1;
    }

    public boolean fileExists(){
        return file.exists();
    }
    /**
     * 创建文件
     * @return
     */
    public boolean createNewFile(){
        try {
            // A plain file sitting where the parent directory should be would make mkdirs fail, so
            // it is deleted first.
            if(file.getParentFile().isFile()){
                file.getParentFile().delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建文件夹
     * @param dirPath
     */
    public static void mkdir(String dirPath){
        File file = new File(dirPath);
        if(!file.exists()){
            file.mkdir();
        }
    }

    public File getFile(){
        return file;
    }

    public String getPath(){
        return path;
    }

    public boolean delFile(){
        return file.delete();
    }

    public String parseLocalFilePath(String fileUrl){
        return AppConstant.LOCAL_FILM_DIR + getFileNameFromUrl(fileUrl);
    }

}

/*
 * Builds an .mp4 path named by the current millisecond time under a directory, creating missing
 * parent directories but not the file itself.
 */
package vchat.common.camera;

import java.io.File;

/**
 * Creates files for captured videos.
 */
public class FileUtil {

    public static File createVideoFile(String dir){
        // For dir "/a/v" the path is "/a/v/<millis>.mp4"; two calls in the same millisecond give
        // the same path.
        String fileName = System.currentTimeMillis() +".mp4";
        File file = new File(dir+ File.separator + fileName);
        String saveDir = file.getParent();
        File saveDirectory = new File(saveDir);
        if(!saveDirectory.exists()){
            saveDirectory.mkdirs();
        }
        return file;
    }
}

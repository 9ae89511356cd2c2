/*
 * Lists the user's random shots through m=netdisk&a=shots, with only a userid parameter.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 我的随手拍：用户拍摄上传到“我的相册”的文件
 */
public class RandomShotsDataSource extends FileDataSource {

    public RandomShotsDataSource(String userId) {
        super("m=netdisk&a=shots", new String[] { "userid" }, new String[] { userId });
    }
}

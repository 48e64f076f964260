/*
 * Keeps the reply to an image upload: the stored path, the access URL and a sex value.
 */
package vchat.common.entity.response;

import androidx.annotation.Keep;

import com.innotech.deercommon.bean.base.BaseResponse;

@Keep
public class UploadImageResponse extends BaseResponse {
    public String path;//服务器保存的路径
    public String url;//图片访问路径
    public int sex;
}

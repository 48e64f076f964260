/*
 * Copies intent extras into a CameraActivity's fields during ARouter injection. "width" and
 * "height" fall back to the field's current value when absent. "config" is cast from a
 * serializable extra, so it becomes null when that extra is missing.
 */
package vchat.faceme.camera;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CameraActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CameraActivity substitute = (CameraActivity)target;
    substitute.mMaxWidth = substitute.getIntent().getIntExtra("width", substitute.mMaxWidth);
    substitute.mMaxHeight = substitute.getIntent().getIntExtra("height", substitute.mMaxHeight);
    substitute.mConfig = (Bitmap.Config) substitute.getIntent().getSerializableExtra("config");
  }
}

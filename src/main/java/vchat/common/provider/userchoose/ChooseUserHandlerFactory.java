/*
 * Picks the handler for a share by looking at the resource. A network resource always wins and is
 * forwarded as is; otherwise the local resource type selects a sending handler. A resource with
 * neither part yields null, so callers must check the result.
 */
package vchat.common.provider.userchoose;

import com.kevin.core.utils.BuildTypeUtil;

import vchat.common.entity.TransmitResourceBean;

public class ChooseUserHandlerFactory {
	public static IUserChooseHandler createHandler(TransmitResourceBean resourceBean) {
		if (resourceBean.getResourceNet() != null) {
			return new TransmitHandler();
		} else if (resourceBean.getResourceLocal() != null) {
			TransmitResourceBean.LocalResource resourceLocal = resourceBean.getResourceLocal();
			if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_MAGICFACE_SHARE) {
				return new ShareMagicFaceHandler();
			} else if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_GIF_SHARE) {
				return new ShareGifHandler();
			} else if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_GROUP_SHARE) {
				return new GroupCardShareHandler();
			} else if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_VIDEO) {
				return new ShareVideoHandler();
			} else if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_IMAGE) {
				return new ShareImageHandler();
			} else if (resourceLocal.getResourceType() == TransmitResourceBean.TransmitResourceType.RESOURCE_TYPE_TEXT) {
				return new ShareTextHandler();
			} else {
				// An unknown local type returns null in debug builds but throws RuntimeException
				// in other builds, so any new type needs its own branch above.
				if (BuildTypeUtil.isDebug()) {
					return null;
				} else {
					throw new RuntimeException("不清楚还有什么场景");
				}
			}
		}

		return null;
	}
}

package vchat.common.provider.message;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 提供数据库业务接口
 */
public interface IStrangerChatDBProvider extends IProvider {
   
}

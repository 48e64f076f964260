/*
 * Turns the RongCloud IM chatroom join, join-existing and quit calls, which report back through
 * callbacks, into blocking methods. Each method starts the SDK call while holding the shared lock
 * monitor, then waits until a callback fills in its RongyunStatus, and returns that status.
 * Success callbacks write code 80000 on the callback thread. Error callbacks first hop to the
 * main-thread handler, record the SDK error code and message there, and then notify. Subclasses
 * can turn a failed status into a thrown LocaleException and can override onMainMessage to react
 * to messages sent to the main-thread handler.
 */
package vchat.common.voice.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kevin.core.app.KlCore;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.RongIMClient;

import vchat.common.R;
import vchat.common.mvp.LocaleException;

public class BaseRoomManager {

    /**
     * Result holder for one blocking call. The code stays 0 until a callback writes it, and the
     * waiting loops treat 0 as meaning no result has arrived yet.
     */
    public class RongyunStatus {
        int code;
        String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * 80000 is the value the success callbacks in this class write. Any other nonzero code was
         * copied from an SDK error code.
         */
        public boolean isSuccess() {
            return this.code == 80000;
        }

        /**
         * True only after onError has delivered the SDK's chatroom-not-exist error code.
         */
        public boolean isRoomNotExist() {
            return this.code == RongIMClient.ErrorCode.RC_CHATROOM_NOT_EXIST.getValue();
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Replaces only the message, and only for code 30001; the code itself is left unchanged.
         * throwRongyunException calls this first, so its exception carries the localized text for
         * that code.
         */
        public void resolveNetworkError() {
            if (this.code == 30001) {
                this.message = KlCore.getAppContext().getString(R.string.network_error);
            }
        }
    }

    /**
     * Runs on the main looper. Messages sent to it reach handleMessage and the onMainMessage hook.
     * Runnables passed to post() run as message callbacks and skip handleMessage, so the error
     * paths below do not trigger the hook.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMainMessage();
        }

    };

    /**
     * Uses the SDK's join-existing variant and blocks the calling thread until a callback fires or
     * the wait is interrupted. Callers inspect the result with isSuccess or isRoomNotExist.
     */
    public RongyunStatus joinExistRoom(String ryId) {
        RongyunStatus status = new RongyunStatus();
        synchronized(lock) {
            RongIMClient.getInstance().joinExistChatRoom(ryId, 1, new RongIMClient.OperationCallback() {
                @Override
                public void onError(final RongIMClient.ErrorCode errorCode) {
                    // The error is recorded on the main thread, so the waiting thread wakes only
                    // after this posted runnable has run there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            status.setCode(errorCode.getValue());
                            status.setMessage(errorCode.getMessage());

                            // notifyAll has to hold the lock monitor. It wakes every thread
                            // waiting on the same lock, including other in-flight calls, and each
                            // of them re-checks its own status.
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    });


                }
                @Override
                public void onSuccess() {
                    // Unlike the error path, success is recorded directly on the callback thread
                    // with no main-thread hop.
                    status.setCode(80000);
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });
            try {
                // Returns once this call's callback has set a code, or on interrupt. After an
                // interrupt the status may still hold code 0, which is neither success nor room-not-exist.
                while (status.getCode() == 0) {
                    // wait releases the monitor so the callback can enter its synchronized block.
                    // The loop re-checks the status because a notifyAll from another call's
                    // callback also wakes this thread.
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.debug("robin_room","融云房间加入" + (status.isSuccess() ?"成功":"失败") +" ryId："+ryId);
        return status;
    }

    protected void onMainMessage() {

    }

    /**
     * Same blocking pattern as joinExistRoom, but it uses the SDK's plain joinChatRoom call.
     */
    protected RongyunStatus joinRoom(String ryId) {
        RongyunStatus status = new RongyunStatus();
            synchronized(lock) {
                RongIMClient.getInstance().joinChatRoom(ryId, 1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                status.setCode(errorCode.getValue());
                                status.setMessage(errorCode.getMessage());

                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }
                        });


                    }
                    @Override
                    public void onSuccess() {
                        status.setCode(80000);
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                });
                try {
                    while (status.getCode() == 0) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        LogUtil.debug("robin_room","融云房间加入" + (status.isSuccess() ?"成功":"失败") +" ryId："+ryId);
        return status;
    }

    /**
     * Never returns normally. The method declares no throws clause, so LocaleException must be
     * unchecked. Example: for code 30001 the message becomes the network_error string and the
     * exception's code is 30001.
     */
    protected void throwRongyunException(RongyunStatus status) {
        status.resolveNetworkError();
        Throwable t = new Throwable();
        LocaleException exception = new LocaleException(t);
        exception.setCode(status.getCode());
        exception.setMessage(status.getMessage());
        LogUtil.debug("robin_room","throwRongyunException ："+ status);
        throw exception;
    }
    /**
     * The single monitor shared by all three blocking calls on this instance. Because it is
     * public, outside code can synchronize on it as well.
     */
    public final Object lock = new Object();

    /**
     * Follows the same wait-for-callback pattern as the join methods, but the SDK quit call takes
     * no count argument.
     */
    public RongyunStatus quitRoom(String rongYunId) {
        LogUtil.debug("robin_room","准备退出融云房间");
        RongyunStatus status = new RongyunStatus();

            synchronized (lock) {
                RongIMClient.getInstance().quitChatRoom(rongYunId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debug("robin_room","退出融云房间成功回调");
                        status.setCode(80000);
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {
                        LogUtil.debug("robin_room","准备退出融云房间错误回调");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                status.setCode(errorCode.getValue());
                                status.setMessage(errorCode.getMessage());

                                synchronized (lock) {
                                    lock.notifyAll();
                                }
                            }
                        });

                    }
                });

                try {
                    while (status.getCode() == 0) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        LogUtil.debug("robin_room","准备退出融云房间成功了");
        return status;
    }

}

/*
 * Uploads files, byte arrays, avatars and log archives, and runs a server-side magic-face job
 * whose result comes back as a separate notice. Each OSS upload first asks the backend for an
 * upload token (endpoint, bucket, object key and temporary credentials), builds an OSSClient from
 * it and puts the object synchronously, rethrowing OSS client and service failures as
 * AliUploadException. Avatars instead go through a REST call as a downsampled JPEG in Base64. A
 * magic-face request uploads or reuses a face image, starts a task, then blocks on that task's
 * lock in the shared makers map until onMagicFaceNotice fills in the result or 10 s pass.
 */
package vchat.common.manager

import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.kevin.core.app.KlCore
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.utils.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import kotlin.math.max
import kotlin.math.min
import vchat.common.entity.response.UploadImageResponse
import vchat.common.greendao.im.ImNtfMagicFace
import vchat.common.util.LogMonitor

object UploadManager{

    /**
     * Pending magic-face tasks keyed by task id. An entry exists only while makeMagicFace is
     * waiting on it, so onMagicFaceNotice can deliver a result only within that window.
     */
    private val makers=ConcurrentHashMap<Long,ImNtfMagicFaceMaker>()

    /**
     * Throws for a null or recycled bitmap. Otherwise it may downsample, then encodes as JPEG at
     * quality 100 and returns Base64 text. Whichever bitmap it encodes is recycled afterwards, and
     * that is the caller's own bitmap when no downsampling happens.
     */
    private fun encodeBitmapToBase64(source:Bitmap?):String{
        val output=ByteArrayOutputStream()
        if(source==null||source.isRecycled)throw RuntimeException("图片有问题")
        val targetWidth=300
        val targetHeight=300
        val sampleSizeWidth=source.width/targetWidth
        val sampleSizeHeight=source.height/targetHeight
        // The factor is capped by the size in whole MiB. A 1200x900 ARGB_8888 bitmap is 4,320,000
        // bytes, which gives 4 MiB, and its dimension ratios are 4 and 3, so it uses min(4, 4) =
        // 4. A 600x600 bitmap gives min(1, 2) = 1, so it is not resampled.
        val sampleSize= min(source.byteCount/1024/1024,max(sampleSizeWidth, sampleSizeHeight))
        var bitmap=source
        if(sampleSize>1){
            bitmap=ImageUtils.compressBySampleSize(bitmap,sampleSize,true)
        }
        bitmap!!.compress(Bitmap.CompressFormat.JPEG,100,output)
        bitmap.recycle()
        return EncodeUtils.base64Encode2String(output.toByteArray())
    }

    /**
     * Progress is reported in three stages. Providing the image fills 0 to 0.5, creating the task
     * adds 0.75, and a successful result gives 1.0. The method returns the result URL from the
     * notice paired with the face image URL.
     */
    @Throws(InterruptedException::class, TimeoutException::class)
    private fun makeMagicFace(templateId:Long,bytes:ByteArray?,url:String?,progress:IProgress?):Pair<String,String>{
        if(bytes==null&&TextUtils.isEmpty(url))throw RuntimeException("这是要上传啥？")
        val progressProxy=if(progress!=null)ProgressProxy(progress) else null
        val imgUrl=if(url!=null){
            progressProxy?.onProgress(0.5f)
            url
        }else {
            // Uploads the raw bytes under the name face.jpg and scales the upload fraction into 0
            // to 0.5. For example, 300 of 600 bytes reports 0.25.
            putFileToOss(null,bytes,"face.jpg",progress=object :OSSProgressCallback<PutObjectRequest>{
                override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                    progressProxy?.onProgress(.5f*currentSize/totalSize)
                }
            }, ossType = "default")
        }
        val builder=RestClient.builder()
                .setUrl("/xchat/patch/patchApi/MagicFace")
                .putBodyParam("template_id",templateId)
                .putBodyParam("user_face_url",imgUrl)
        // The task id returned here is the key that the later notice carries, so it must be
        // registered before waiting.
        val taskInfo:TaskInfo=builder.syncClient(TaskInfo::class.java).create()
        progressProxy?.onProgress(.75f)
        val ntfMagicFaceMaker=ImNtfMagicFaceMaker(taskInfo.getTaskId(), Any(), null)
        makers[taskInfo.getTaskId()] = ntfMagicFaceMaker
        // Wait up to 10 s for the result notification to be filled in
        try {
            // A timed wait that ends when onMagicFaceNotice calls notifyAll on this lock or after
            // 10 s. Either way, the result is checked below.
            synchronized(ntfMagicFaceMaker.lock) {
                (ntfMagicFaceMaker.lock as java.lang.Object).wait(10 * 1000L)
            }
        } finally {
            // Removing the entry even on interruption means a notice that arrives later finds no
            // maker and is dropped.
            makers.remove(taskInfo.getTaskId())
        }

        // If no notice was stored during the wait, the call fails with TimeoutException.
        val notification=ntfMagicFaceMaker.imNtfMagicFace?:throw TimeoutException()
        if(notification.code!=0){
            // Result code 10010 surfaces as a RestException carrying that code. Any other non-zero
            // code becomes a MagicFaceMakeException with the notice's message.
            if(notification.code==10010)throw RestException(Throwable(),notification.code,notification.message)
            throw MagicFaceMakeException(notification.message)
        }
        if(progressProxy!=null){
            progressProxy.onProgress(1.0f)
            try {
                // Waits 100 ms after reporting 1.0 before returning. An interruption during this
                // pause ends it early and keeps the thread's interrupt flag set.
                Thread.sleep(100)
            }catch (e:InterruptedException){
                Thread.currentThread().interrupt()
            }
        }
        return Pair(notification.url,imgUrl)
    }

    /**
     * Validates the input, fetches a token for the file extension and OSS type, and uploads
     * synchronously. With urlType true it returns the bare object key. Otherwise it returns an
     * http URL built as bucket.endpoint/key.
     */
    private fun putFileToOss(
        file: File?,
        bs: ByteArray?,
        fileName: String?,
        urlType: Boolean = false,
        progress: OSSProgressCallback<PutObjectRequest>? = null,
        ossType:String
    ): String {
        LogUtil.info("jdoe", "${file?.absolutePath} ${file?.length()}")
        if (file == null && bs == null) throw RuntimeException("这是要上传啥？")
        if (bs != null && fileName == null) throw RuntimeException("上传数据，麻烦带个名字xxx.xxx的")
        // A file's own name wins over fileName. The extension is the text after the last dot, so
        // "a.tar.gz" is sent as file_type "gz". A name with no dot is rejected.
        val finalName = file?.name ?: fileName ?: ""
        if (!finalName.contains(".")) throw RuntimeException("这是啥文件啊？")
        val type = finalName.substringAfterLast(".")
        val builder = RestClient.builder()
            .setUrl("/xchat/upload/uploadApi/getUploadToken")
            .putBodyParam("file_type", type)
            .putBodyParam("oss_type", ossType)
        val tokenInfo = builder
            .syncClient(TokenInfo::class.java)
            .create()
        val oss = OSSClient(
            KlCore.getAppContext(), tokenInfo.endpoint,
            object : OSSStsTokenCredentialProvider(tokenInfo.accessKey, tokenInfo.accessSecret, tokenInfo.securityToken) {
                override fun getFederationToken(): OSSFederationToken {
                    val token = super.getFederationToken()
                    token?.expiration = tokenInfo.expiration
                    return token
                }
            }
        )
        // When both a file and bytes are passed, the file path is uploaded and the bytes are
        // ignored.
        val putObjectRequest=if (file != null) {
            PutObjectRequest(tokenInfo.bucketName, tokenInfo.fileName, file.absolutePath)
        } else {
            PutObjectRequest(tokenInfo.bucketName, tokenInfo.fileName, bs)
        }
        putObjectRequest.progressCallback =progress
        try {
            oss.putObject(putObjectRequest)
        }catch (ce:ClientException){
            throw AliUploadException(ce.message)
        }catch (se:ServiceException){
            throw AliUploadException(se.message)
        }
        return if (urlType) {
            tokenInfo.fileName
        } else {
            "http://${tokenInfo.bucketName}.${tokenInfo.endpoint}/${tokenInfo.fileName}"
        }
    }
    /**
     * Uses the same validation, token and upload steps as putFileToOss but returns both forms at
     * once: the object key first, then the full http URL.
     */
    private fun putFileToOssWithUrl(
        file: File?,
        bs: ByteArray?,
        fileName: String?,
        progress: OSSProgressCallback<PutObjectRequest>? = null,
        ossType: String
    ): Pair<String,String> {
        LogUtil.info("jdoe", "${file?.absolutePath} ${file?.length()}")
        if (file == null && bs == null) throw RuntimeException("这是要上传啥？")
        if (bs != null && fileName == null) throw RuntimeException("上传数据，麻烦带个名字xxx.xxx的")
        val finalName = file?.name ?: fileName ?: ""
        if (!finalName.contains(".")) throw RuntimeException("这是啥文件啊？")
        val type = finalName.substringAfterLast(".")
        val builder = RestClient.builder()
                .setUrl("/xchat/upload/uploadApi/getUploadToken")
                .putBodyParam("file_type", type)
                .putBodyParam("oss_type", ossType)
        val tokenInfo = builder
                .syncClient(TokenInfo::class.java)
                .create()
        val oss = OSSClient(
                KlCore.getAppContext(), tokenInfo.endpoint,
                object : OSSStsTokenCredentialProvider(tokenInfo.accessKey, tokenInfo.accessSecret, tokenInfo.securityToken) {
                    override fun getFederationToken(): OSSFederationToken {
                        val token = super.getFederationToken()
                        token?.expiration = tokenInfo.expiration
                        return token
                    }
                }
        )
        val putObjectRequest=if (file != null) {
            PutObjectRequest(tokenInfo.bucketName, tokenInfo.fileName, file.absolutePath)
        } else {
            PutObjectRequest(tokenInfo.bucketName, tokenInfo.fileName, bs)
        }
        putObjectRequest.progressCallback =progress
        try {
            oss.putObject(putObjectRequest)
        }catch (ce:ClientException){
            throw AliUploadException(ce.message)
        }catch (se:ServiceException){
            throw AliUploadException(se.message)
        }
        return Pair(tokenInfo.fileName,"http://" + tokenInfo.bucketName + "." + tokenInfo.endpoint + "/" + tokenInfo.fileName)
    }

    /** Hands a magic-face result notice to the call waiting for its task, if one is. */
    fun onMagicFaceNotice(notice: ImNtfMagicFace) {
        // A notice for a task that is not currently waiting is ignored.
        val maker = makers[notice.task_id] ?: return
        synchronized(maker.lock) {
            // Storing the notice under the same lock the waiter holds makes it visible to the
            // waiter once it wakes.
            maker.imNtfMagicFace = notice
            (maker.lock as java.lang.Object).notifyAll()
        }
    }

    /**
     * Reuses an existing image URL, so the first progress report jumps straight to 0.5.
     */
    @Throws(InterruptedException::class, TimeoutException::class)
    fun makeMagicFaceFromUrl(templateId: Long,url:String, progress: IProgress?):Pair<String,String>{
        return makeMagicFace(templateId,null,url,progress)
    }
    @Throws(InterruptedException::class, TimeoutException::class)
    fun makeMagicFaceFromBytes(templateId: Long,data:ByteArray, progress: IProgress?):Pair<String,String>{
        return makeMagicFace(templateId,data,null,progress)
    }
    fun uploadBytes(data: ByteArray, name: String) = putFileToOss(null, data, name, ossType = "default")
    fun uploadFile(file: File) = putFileToOss(file, null, null, ossType = "default")
    /**
     * Uploads with the given OSS type and returns the object key rather than a URL.
     */
    fun uploadFileWithOssType(file: File,ossType:String) = putFileToOss(file, null, null,
        urlType = true,ossType = ossType)
    fun uploadFileWithCallback(
        file: File,
        urlType: Boolean = false,
        progress: OSSProgressCallback<PutObjectRequest>? = null
    ) = putFileToOss(file, null, null, urlType, progress, ossType = "default")
    fun uploadFileAndGetPair(file: File) = putFileToOssWithUrl(file, null, null, ossType = "default")

    /**
     * Sends the avatar inline as Base64 in the request instead of uploading to OSS, and returns
     * the server's parsed response.
     */
    fun uploadAvatar(bitmap: Bitmap, name: String): UploadImageResponse{
        val builder=RestClient.builder()
                .setUrl("/xchat/upload/uploadApi/UploadAvatar")
                .putBodyParam("file_name",name)
                .putParam("file_base", encodeBitmapToBase64(bitmap), false)
        return builder.syncClient(UploadImageResponse::class.java).create()
    }

    fun uploadLog(): String {
        return uploadLogFile("log.zip")
    }

    /**
     * Exports the logs and uploads them under the token's folder with saveName as the last path
     * segment. It returns the http URL, and the exported file is left on disk.
     */
    fun uploadLogFile(saveName:String): String {
        val file = LogUtil.exportLogs()
        LogUtil.info("jdoe","${file.absolutePath} ${file.length()}")
        val finalName = file.name
        if (!finalName.contains(".")) throw RuntimeException("这是啥文件啊？")
        // The type is always requested as zip, whatever the exported file's extension, and no
        // oss_type is sent.
        val type = "zip"
        val builder = RestClient.builder()
            .setUrl("/xchat/upload/uploadApi/getUploadToken")
            .putBodyParam("file_type", type)
        val tokenInfo = builder
            .syncClient(TokenInfo::class.java)
            .create()
        val oss = OSSClient(
            KlCore.getAppContext(), tokenInfo.endpoint,
            object : OSSStsTokenCredentialProvider(tokenInfo.accessKey, tokenInfo.accessSecret, tokenInfo.securityToken) {
                override fun getFederationToken(): OSSFederationToken {
                    val token = super.getFederationToken()
                    token?.expiration = tokenInfo.expiration
                    return token
                }
            }
        )
        // Replaces everything after the last slash of the issued key. For example, "logs/ab12.zip"
        // with saveName "log.zip" becomes "logs/log.zip". A key with no slash is used unchanged.
        val fileName={
            tokenInfo.fileName.replaceAfterLast("/", saveName)
        }()
        LogUtil.info("jdoe",fileName)
        val putObjectRequest= PutObjectRequest(tokenInfo.bucketName, fileName, file.absolutePath)
        try {
            oss.putObject(putObjectRequest)
        }catch (ce:ClientException){
            throw AliUploadException(ce.message)
        }catch (se:ServiceException){
            throw AliUploadException(se.message)
        }
        return  "http://" + tokenInfo.bucketName + "." + tokenInfo.endpoint + "/" + fileName
    }



    /**
     * Zips the monitor log directory and uploads it the same way as uploadLogFile, naming it
     * logfilename.
     */
    fun uploadMonitorLog(logfilename:String): String {
        val file = LogMonitor.getInstance().zipLogDir()
        LogUtil.info("jdoe",file.absolutePath+" "+file.length())
        val finalName = file.name
        if (!finalName.contains(".")) throw RuntimeException("这是啥文件啊？")
        val type = "zip"
        val builder = RestClient.builder()
                .setUrl("/xchat/upload/uploadApi/getUploadToken")
                .putBodyParam("file_type", type)
        val tokenInfo = builder
                .syncClient(TokenInfo::class.java)
                .create()
        val oss = OSSClient(
                KlCore.getAppContext(), tokenInfo.endpoint,
                object : OSSStsTokenCredentialProvider(tokenInfo.accessKey, tokenInfo.accessSecret, tokenInfo.securityToken) {
                    override fun getFederationToken(): OSSFederationToken {
                        val token = super.getFederationToken()
                        token?.expiration = tokenInfo.expiration
                        return token
                    }
                }
        )
        val fileName={
            tokenInfo.fileName.replaceAfterLast("/", logfilename)
        }()
        LogUtil.info("jdoe",fileName)
        val putObjectRequest= PutObjectRequest(tokenInfo.bucketName, fileName, file.absolutePath)
        try {
            oss.putObject(putObjectRequest)
        }catch (ce:ClientException){
            throw AliUploadException(ce.message)
        }catch (se:ServiceException){
            throw AliUploadException(se.message)
        }
        // The zip is deleted only after a successful upload. A failed put throws before reaching
        // this line and leaves the file in place.
        file.delete()
        return  "http://" + tokenInfo.bucketName + "." + tokenInfo.endpoint + "/" + fileName
    }

    /**
     * Receives overall progress as a fraction. makeMagicFace reports values from 0 to 1.
     */
    interface IProgress{
        fun onProgress(progress: Float)
    }


    /**
     * Holds the state for one waiting task. lock is a fresh object per task used for wait and
     * notifyAll, and imNtfMagicFace stays null until a matching notice arrives.
     */
    private data class ImNtfMagicFaceMaker(val task_id: Long, val lock: Any, var imNtfMagicFace: ImNtfMagicFace? = null)
}

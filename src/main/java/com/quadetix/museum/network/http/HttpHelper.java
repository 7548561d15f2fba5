/*
 * Runs HTTP GET and POST requests off the caller's thread and reports each outcome through an
 * HttpResponseListener. Each public doGet or doPost queues a task on the executor. That task
 * builds the request, checks connectivity and runs it on one lazily created DefaultHttpClient,
 * giving it a per-request context whose parent is the helper's shared context.
 * RedirectionResponseHandler then turns a 200 body into text, bytes or a file according to the
 * listener's subclass, and follows a GET redirect by calling get() again. Callbacks fire on the
 * executor thread, and each get() or post() call starts with onStart and ends with onFinish.
 */
package com.quadetix.museum.network.http;

import android.content.Context;

import com.quadetix.museum.util.AndroidUtil;
import com.quadetix.museum.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**http请求辅助类，涉及http get和pos两种请求方式，并将返回结果封装成stringResponse ，inputStreamResponse ，
 fileResponse 三种类型并包和进行一些相应的事件回调（如：开始，失败，成功，完成，网络状态，该数据）
 */
public class HttpHelper{
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int FAILURE_MESSAGE_CONNECT = 2;
    protected static final int FAILURE_MESSAGE_SERVICE = 3;
    protected static final int START_MESSAGE = 4;
    protected static final int FINISH_MESSAGE = 5;
    protected static final int PROGRESS_MESSAGE = 6;
    protected static final int RETRY_MESSAGE = 7;

    private DefaultHttpClient mHttpClient;// HttpClient对象，延迟创建
    private HttpRequestRetryHandler mRequestRetryHandler;// 请求重试handler
    /**
     * When an attribute is missing from a per-request context, the lookup falls back to this
     * shared context.
     */
    private HttpContext mHttpContext;// http请求上下文信息
    private Context mContext;
    /**
     * Every do* task runs here, so get(), post() and all listener callbacks run on its threads
     * rather than on the caller's thread.
     */
    private Executor mExceutor;
    private static HttpHelper instance;

    /**设置超时时间为15s
     */
    protected static final int HTTP_CONNECT_TIMEOUT = 15000;//链接超时
    /**
     * Chunk size used when copying a response body in readResponseData and writeResponseData,
     * which also sets how often onProgress fires.
     */
    private static final int BUFFER_SIZE = 4096;//缓冲区大小
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;//缓冲区大小，8K的socket缓冲区

    /**
     * 构造函数
     */
    public HttpHelper(Context context) {
        // Decides whether DefaultHttpClient re-sends after an IOException. executionCount counts
        // the attempts so far, so failures at counts 1 and 2 may retry and the third failure ends
        // it, giving at most three attempts.
        this.mRequestRetryHandler = new HttpRequestRetryHandler() {
            public boolean retryRequest(IOException exception, int executionCount,
                                        HttpContext context) {
                boolean retry = false;
                if (executionCount < 3) {
                    if (exception instanceof NoHttpResponseException) {
                        retry = true;
                    } else if (exception instanceof SSLHandshakeException) {
                        // A failed TLS handshake is never retried, whatever the attempt count.
                        retry = false;
                    } else {
                        HttpRequest request = (HttpRequest) context
                                .getAttribute(ExecutionContext.HTTP_REQUEST);
                        // A request without a body, such as GET, is retried outright; one with a
                        // body goes to the sent check below.
                        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                        if (idempotent) {
                            retry = true;
                        } else if (exception != null) {
                            // A request with a body, such as POST, is sent again only if it never
                            // reached the server, so a processed POST is not repeated.
                            Boolean sent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
                            retry = sent == null || !sent;
                        }
                    }
                } else {
                    retry = false;
                }
                return retry;
            }
        };
        this.mContext = context;
        this.mHttpContext = new BasicHttpContext();
        this.mExceutor = AppThreadFactory.getExceutorService();

    }

    /**
     * Overload with no query parameters, so get() requests url unchanged.
     */
    public void doGet(final int action, final String url, final HttpResponseListener listener) {
        doGet(action, url, null, listener);
    }

    /**
     * Returns at once. get() runs later on the executor, and params, when present, are appended to
     * url there.
     */
    public void doGet(final int action, final String url, final AppRequestParams params, final HttpResponseListener listener) {
        mExceutor.execute(new Runnable() {
            @Override
            public void run() {
                get(action, url, params, listener);
            }
        });
    }

    public void doPost(final int action, final String url, final HttpResponseListener listener) {
        // Empty params post an empty body; the String overload would skip an empty body.
        doPost(action, url, new AppRequestParams(), listener);
    }

    /**
     * When params is null, nothing is queued and no callback fires. If building the entity fails,
     * onFailure gets IO_EXCEPTION and the task returns before post(), so that request sees neither
     * onStart nor onFinish.
     */
    public void doPost(final int action, final String url, final AppRequestParams params, final HttpResponseListener listener) {
        if (params != null) {
            mExceutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpEntity httpentity = null ;
                    try {
                        AppLog.printI("httpHepler", "上传到服务器的request数据是:"+params.getParamString());
                        httpentity = params.getEntity(listener);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
                        return;
                    }
                    post(action, url, httpentity, listener);
                }
            });
        }
    }

    /**
     * Sends the JSON text as a UTF-8 body. A null params object queues nothing and fires no
     * callback.
     */
    public void doPost(final int action, final String url, final JSONObject params, final HttpResponseListener listener) {
        if (params != null) {
            mExceutor.execute(new Runnable() {
                @Override
                public void run() {
                    StringEntity sEntity = null;
                    try {
                        AppLog.printI("httpHepler", "上传到服务器的request数据是:"+params.toString());
                        sEntity = new StringEntity(params.toString(), HTTP.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    post(action, url, sEntity, listener);
                }
            });
        }
    }

    public void doPost(final String url, final List<Map<String, String>> params, final HttpResponseListener listener) {
        if (params != null) {
            mExceutor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Only an empty string is skipped here. Any other body is sent as UTF-8 text under the JSON
     * Content-Type that post() sets for every request.
     */
    public void doPost(final int action, final String url, final String body, final HttpResponseListener listener) {
        if (!"".equals(body)) {
            mExceutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpEntity httpentity = null ;
                    try {
                        httpentity  = new StringEntity(body, HTTP.UTF_8) ;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    post(action, url, httpentity, listener);
                }
            });
        }
    }

    /**
     * Builds and runs one GET. A redirected GET calls this again from inside the handler, so the
     * listener sees nested pairs: onStart, onStart, onFinish, onFinish.
     */
    private void get(final int action, String url, final AppRequestParams params ,final HttpResponseListener listener) {
        HttpClient client = null;
        listener.onStart(action, url);
        AppLog.printD("PersonalLogic", "get:Connection = " + AndroidUtil.isNetworkConnection(mContext));
        // Without a network, get() calls onFailure and then onFinish, as the connected branch does.
        if (!AndroidUtil.isNetworkConnection(mContext)) {
            listener.onFailure(action, HttpResponseListener.NET_CANNOT_USE, "无法连接网络", new Throwable());
            listener.onFinish(action);
        } else {
            client = getHttpClient();
            if (params != null) {
                url += params.getParamString();
            }

            HttpGet hg = new HttpGet(url);
            hg.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
            hg.addHeader("Accept-Encoding", "gzip");// 使用gzip压缩传输数据让访问更流畅
            try {
                // 每个请求使用自己的上下文，共享的上下文作为其父上下文保留会话信息
                HttpContext requestContext = new BasicHttpContext(mHttpContext);
                // execute() stores the request in the same context the handler holds, which is how
                // the handler later finds the method for redirect handling.
                client.execute(hg, new RedirectionResponseHandler(action, url, listener, requestContext), requestContext);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // 异常信息输出
                listener.onFailure(action, HttpResponseListener.CLIENT_PROTOCOL_EXCEPTION, e.getMessage(), e);
            } catch (IOException e) {
                e.printStackTrace();
                // 异常信息输出
                listener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
            } finally {
                // 请求结束
                listener.onFinish(action);
            }
        }

    }

    /**
     * Unlike get(), a missing network leads to onNetworkChange(false, type) instead of onFailure.
     * The return still passes through finally, so onFinish follows.
     */
    private void post(final int action, String url, HttpEntity httpentity, final HttpResponseListener listener) {
        HttpClient client = null;
        try {
            listener.onStart(action, url);
            if (!AndroidUtil.isNetworkConnection(mContext)) {
                listener.onNetworkChange(action, false, AndroidUtil.getNetworkType(mContext));
                return;
            } else {
                HttpPost request = new HttpPost(url);
                //根据协议格式设置请求头信息
                request.addHeader("Content-Type", "application/json;charset=UTF-8"); //设置contenttype
                request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
                request.addHeader("Accept-Encoding", "gzip");
                //设置entity 到 request中
                request.setEntity(httpentity);
                // 执行请求
                client = getHttpClient();
                // Only one POST at a time runs through the shared client; get() does not take this
                // lock and runs beside it on the thread-safe connection pool.
                synchronized (client) {
                    HttpContext requestContext = new BasicHttpContext(mHttpContext);
                    client.execute(request,
                            new RedirectionResponseHandler(action, url, listener, requestContext), requestContext);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // 异常信息输出
            listener.onFailure(action, HttpResponseListener.CLIENT_PROTOCOL_EXCEPTION, e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            // 异常信息输出
            listener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
        } finally {
            // 请求结束，通知当前请求
            listener.onFinish(action);
        }

    }

    /**
     * 延迟创建并复用DefaultHttpClient实例。
     *
     * @return DefaultHttpClient实例对象
     */
    private HttpClient getHttpClient() {
        // The client is created on first use and then shared by every request from this helper,
        // along with its retry handler and its thread-safe connection pool.
        if (this.mHttpClient != null) {
            return this.mHttpClient;
        } else {
            this.mHttpClient = createHttpClient();
            return this.mHttpClient;
        }
    }

    /**
     * create a mDefaultHttpClient
     *
     * @return DefaultHttpClient
     */
    private DefaultHttpClient createHttpClient() {
        // One parameter object configures both the connection pool and the client, so the pool
        // limits and the timeouts all come from getHttpParams.
        BasicHttpParams httpParams = getHttpParams();
        // Requests run on several executor threads at once, so the connections come from a
        // thread-safe pool with the limits set in getHttpParams.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // A URL with no port uses 80 for http and 443 for https.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(
                new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
        // Installing the handler here puts every request from this client, GET or POST, under the
        // retry rules set in the constructor.
        client.setHttpRequestRetryHandler(mRequestRetryHandler);
        return client;
    }

    /**
     * httpclient参数包，做必要的配置
     */
    private BasicHttpParams getHttpParams() {
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        // 最大连接数
        ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(30);
        ConnManagerParams.setMaxConnectionsPerRoute(basicHttpParams, connPerRouteBean);
        // Pooled connections are reused without a stale check. If the server has closed one, the
        // failure shows up as an IOException, and the handler re-sends it when it is a
        // NoHttpResponseException.
        HttpConnectionParams.setStaleCheckingEnabled(basicHttpParams, false);

        // 设置从连接池获取连接的超时时间
        ConnManagerParams.setTimeout(basicHttpParams, HttpActions.DEFAULT_HTTP_TIMEOUT);

        /* 设置每个Host最大请求数 */
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(10);
        // This call overwrites the limit of 30 set above, so each host gets at most 10 pooled
        // connections, and the total cap below is also 10.
        ConnManagerParams.setMaxConnectionsPerRoute(basicHttpParams, connPerRoute);
        // 优化HttpClient 线程数
        ConnManagerParams.setMaxTotalConnections(basicHttpParams, HttpActions.DEFAULT_HTTP_MAX_CONNECTIONS);

        // 设置读取数据超时
        HttpConnectionParams.setSoTimeout(basicHttpParams, HttpActions.DEFAULT_HTTP_TIMEOUT);
        // Connecting may take at most 15 s, while a stalled read may wait 30 s before it fails.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, HTTP_CONNECT_TIMEOUT);
        // 设置非延迟
        HttpConnectionParams.setTcpNoDelay(basicHttpParams, true);
        // 设置socket缓冲区大小
        HttpConnectionParams.setSocketBufferSize(basicHttpParams, DEFAULT_SOCKET_BUFFER_SIZE);
        // 设置http协议的版本
        HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
        // The same browser string is also added as an explicit header on each GET and POST.
        HttpProtocolParams.setUserAgent(basicHttpParams,
                "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31");
        HttpClientParams.setRedirecting(basicHttpParams, true);// 允许重定向
        // "compatibility" is the name HttpClient uses for its browser-compatibility cookie policy.
        HttpClientParams.setCookiePolicy(basicHttpParams, HttpActions.HTTP_COOKIEPOLICY_COMPATIBILITY);

        // 不使用代理
        basicHttpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
        return basicHttpParams;
    }

    /**
     * Constants read by getHttpParams and by the redirect handler, which compares the request
     * method with HTTP_POST and HTTP_GET ignoring case.
     */
    public class HttpActions {
        private static final String USER_AGENT = "User-Agent";
        private static final String ACCEPT_ENCODING = "Accept-Encoding";
        private static final String HTTP_POST="POST";
        private static final String HTTP_GET="GET";
        private static final String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31";
        private static final String encode ="UTF-8" ;
        private static final String HTTP_COOKIEPOLICY_COMPATIBILITY = "compatibility";
        private static final int DEFAULT_HTTP_MAX_CONNECTIONS = 10;//最大连接数
        private static final int DEFAULT_HTTP_TIMEOUT = 30 * 1000;//最大超时时间
        private static final int DEFAULT_HTTP_BUFFER_SIZE = 8 * 1024;//缓冲区大小，8K的socket缓冲区
    }

    /**
     * handler on httpclient request and response listener
     */
    private class RedirectionResponseHandler implements ResponseHandler<String> {

        private String mUrl = null;
        private HttpResponseListener mResponseListener = null;
        private int action;
        private HttpContext mRequestContext;// 本次请求的上下文

        /**
         * One handler is made for each execute() call, so its context and listener belong to that
         * request alone.
         */
        public RedirectionResponseHandler(int action, String url,  HttpResponseListener responseListener, HttpContext requestContext) {
            this.action = action ;
            this.mUrl = url;
            this.mResponseListener = responseListener;
            this.mRequestContext = requestContext;
        }

        /**
         * Dispatches on the status code and then on the listener subclass. The return value is the
         * text body, "Binary" or null; execute() passes it back, and get() and post() discard it.
         */
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            // Reads the request that execute() stored in this request's own context, which decides
            // how a redirect is handled below.
            HttpUriRequest currentReq = (HttpUriRequest) mRequestContext
                    .getAttribute("http.request");
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String responseBody = null;
            // Only a 200 with a body reaches a success path. A 200 without a body, or any status
            // other than 301 or 302, becomes onFailure with that status code as the error type.
            if(statusCode == HttpStatus.SC_OK) {
                if (entity != null) {

                    // Every request asks for gzip, so a gzip body is unwrapped for every listener type.
                    final Header encoding = entity.getContentEncoding();
                    if (encoding != null) {

                        String encodingString = encoding.getValue();
                        if (encodingString != null
                                && encodingString.contains("gzip")) {
                            entity = new GzipDecompressingEntity(entity);
                        }
                    }
                    if (mResponseListener instanceof StringHttpResponseListener) {
                        // The charset comes from the Content-Type header, so "text/html;
                        // charset=GBK" decodes as GBK, and UTF-8 is used when no charset is named.
                        String charset = EntityUtils.getContentCharSet(entity) == null
                                        ? HTTP.UTF_8
                                        : EntityUtils.getContentCharSet(entity) ;
                        responseBody = new String(EntityUtils.toByteArray(entity) , charset) ;
                        ((StringHttpResponseListener) mResponseListener).onSuccess(action , statusCode, responseBody);
                    }else if (mResponseListener instanceof BinaryHttpResponseListener){
                        // This marker is only the return value; the bytes reach the listener
                        // through readResponseData.
                        responseBody = "Binary";
                        readResponseData(action , entity , (BinaryHttpResponseListener) mResponseListener);
                    } else if (mResponseListener instanceof FileHttpResponseListener) {
                        String fileName = System.currentTimeMillis() +"" ;
                        writeResponseData(entity ,fileName  ,(FileHttpResponseListener) mResponseListener);
                    }
                    // A listener that is none of the three subclasses gets no success callback
                    // here, only onFinish from get() or post(). Consuming the rest of the body
                    // lets the pooled connection be reused.
                    try {
                        entity.consumeContent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return responseBody;
                }else{
                    mResponseListener.onFailure(action , statusCode, "网络连接出错，请重试", new AppException("网络连接出错，请重试"));
                }
            }else if(statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY){
                // Only 301 and 302 land here. For a GET, the Location target is fetched by calling
                // get() again on this same thread, while a POST redirect is reported as a failure.
                Header locationheader = response.getLastHeader("location" );
                String location = locationheader.getValue() ;
                if(currentReq.getMethod().equalsIgnoreCase(HttpActions.HTTP_POST)) {
                    mResponseListener.onFailure(action , statusCode, "抱歉，远程服务出错了" ,new AppException("抱歉，远程服务出错了"));
                }  else if(currentReq.getMethod().equalsIgnoreCase(HttpActions.HTTP_GET)){
                    get(action , location , null ,mResponseListener);
                }
            }else {
                mResponseListener.onFailure(action , statusCode, "抱歉，远程服务出错了" ,new AppException("抱歉，远程服务出错了"));
            }
            return null;
        }
    }

    /**
     * 读取Httpentity内容到程序里边
     * @param action
     * @param entity
     * @param responseListener
     */
    public void readResponseData(final int action , final HttpEntity entity ,final BinaryHttpResponseListener responseListener ) {
        // Collects the whole body in memory and reports progress after each chunk. For a
        // 10000-byte body read in full 4096-byte chunks, onProgress sees 4096, 8192 and 10000.
        // totalSize is -1 when the length is unknown.
        if (entity != null) {
            InputStream inStream = null ;
            ByteArrayOutputStream outSteam = null ;
            try {
                inStream = entity.getContent() ;
                outSteam = new ByteArrayOutputStream() ;
                long totalSize = entity.getContentLength();
                int tmpSize = 0 ;
                if(inStream != null) {
                    int len = -1 ;
                    byte[] tmp = new byte[BUFFER_SIZE] ;
                    while((len = inStream.read(tmp)) != -1 ) {
                        tmpSize += len ;
                        outSteam.write(tmp , 0 , len );
                        responseListener.onProgress(tmpSize, (int)totalSize);
                    }
                }
                // Also reached when the entity has no stream, in which case the listener receives
                // an empty array.
                responseListener.onSuccess(action , HttpStatus.SC_OK ,outSteam.toByteArray());
            } catch (final Exception e) {
                responseListener.onFailure(action , HttpStatus.SC_OK , e.getMessage(), e);
                e.printStackTrace();
            }finally{
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if(outSteam != null) {
                        outSteam.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace() ;
                }

            }
        }
    }

    /**
     * 读取reponse的内容写入存储器，线程被中断时停止读取
     * @param entity
     * @param fileName
     * @param responseListener
     */
    public void writeResponseData(final HttpEntity entity ,final String fileName ,final FileHttpResponseListener  responseListener ){
        // Streams the body straight to the listener's file, so nothing beyond one 4096-byte buffer
        // is held in memory.
        if(entity != null) {
            if(responseListener.getFile() == null) {
                // Thrown before any stream is opened and outside the try below, so it leaves
                // handleResponse and reaches the catch blocks of get() or post().
                throw new RuntimeException("保存文件路径为空！") ;
            }
            InputStream inStream = null ;
            FileOutputStream outStream = null ;
            try {
                long totalSize = -1 ;
                inStream = entity.getContent() ;
                totalSize = entity.getContentLength();
                // FileOutputStream starts from an empty file, replacing any earlier contents.
                outStream = new FileOutputStream(responseListener.getFile()) ;
                int tmpSize = 0 ;
                if(inStream != null) {
                    int len = -1 ;
                    byte[] tmp = new byte[BUFFER_SIZE] ;
                    // The interrupt is checked after each read, so the chunk read when the
                    // interrupt is seen is never written.
                    while((len = inStream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                        tmpSize +=len ;
                        outStream.write(tmp , 0 , len );
                        responseListener.onProgress(tmpSize, (int)totalSize);
                    }
                }
                // An interrupt stops copying and is reported as a failure, not as a finished file.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("下载被中断");
                }
                responseListener.onSuccess( HttpStatus.SC_OK );
            } catch (final Exception e) {
                responseListener.onFailure(HttpStatus.SC_OK , e.getMessage(), e);
                e.printStackTrace();
            }finally{
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if(outStream != null) {
                        outStream.flush();
                        outStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace() ;
                }
            }
        }

    }
}

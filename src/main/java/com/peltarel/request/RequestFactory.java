/*
 * Builds and queues HTTP requests for the app's server endpoints. Each instance method puts its
 * arguments into a URL query string or a RequestPostParams form body, sets up a new Request with
 * the caller's RequestCallback, and passes it to the request manager it gets from NetManager. From
 * then on, that manager handles the Request. Two methods, addPersonCount and getHeader, supply
 * their own callbacks instead: these parse the JSON reply and update a ProductInfo or the static
 * RuntimeUtils fields. getUpdataVerJSON does not queue anything. It runs its GET directly with
 * Apache HttpClient on the calling thread and returns the body text. The class has no instance
 * fields, so the one shared instance from getInstance carries no state between calls.
 */
package com.peltarel.request;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.text.TextUtils;

import com.peltarel.manager.NetComm;
import com.peltarel.interfaces.IPersonAddListener;
import com.peltarel.manager.NetManager;
import com.peltarel.model.IntenSionEntry;
import com.peltarel.model.ProductInfo;
import com.peltarel.model.UserInfo;
import com.peltarel.utils.ConstUtils;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only request builders and no per-call state. Callers reach it through getInstance, except
 * for the static getUpdataVerJSON and getVerdorActivity, which are called on the class.
 */
public class RequestFactory {

    /**
     * The shared instance. getInstance creates it the first time it is called, and nothing in this
     * class ever resets it.
     */
    private static RequestFactory instance = null;
    // 静态工厂方法

    public static RequestFactory getInstance() {
        // Only the first call finds null and creates the instance; every later call returns that
        // same object.
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }


    //更新同步请求
    @SuppressLint("NewApi")
    public static String getUpdataVerJSON(String path){
        // Runs a blocking GET on path and returns the whole response body. Each line is followed
        // by "\n". The result is null if any exception occurs, and "" if the response has no
        // entity. Example: a body of "a\r\nb" comes back as "a\nb\n".
        HttpClient client = null;
        BufferedReader reader = null;
        try {
            // On API levels above GINGERBREAD, this replaces the calling thread's StrictMode
            // policy with one that permits everything. That way a network call made on the main
            // thread is not rejected. The new policy stays on the thread after this method
            // returns.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            StringBuilder builder = new StringBuilder();
            // Every call builds a fresh client, so connections are never shared between calls; the
            // finally block shuts this client down again.
            client = new DefaultHttpClient();
            NetComm.useSystemProxy(client);
            // The connect timeout and the socket read timeout both come from
            // ConstUtils.HTTP_TIMEOUT, which HttpConnectionParams reads as milliseconds.
            HttpParams httpParams = client.getParams();
            // 设置网络超时参数
            HttpConnectionParams.setConnectionTimeout(httpParams, ConstUtils.HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, ConstUtils.HTTP_TIMEOUT);
            HttpGet get = new HttpGet(path);
            // The status code is not checked, so the body of an error response is read and
            // returned the same way as a successful one.
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is always decoded as UTF-8, whatever charset the response declares, and
                // read through an 8 KB buffer.
                reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8 * 1024);
                String line = null;
                // readLine strips "\n" or "\r\n". Appending "\n" after every line makes line
                // endings uniform and adds a trailing newline even when the body had none.
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                // The finally block closes the reader again; a second close on a BufferedReader
                // has no effect.
                reader.close();
            }
            return builder.toString();
        } catch (Exception e) {
            // Every failure becomes null, including a malformed path rejected by HttpGet, a
            // timeout or a read error. The cause is discarded, so callers can only null-check the
            // result.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (client != null) {
                // Shutting down the connection manager releases the sockets this client opened,
                // both on success and after an exception.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 获取附近免费wifi
     * */
    public void getNearWifiVendor(String latitude,String longtitude,RequestCallback callback){
        // longtitude comes first in the query even though latitude comes first in the signature.
        // Both are concatenated without URL encoding, so callers must pass query-safe text.
        String urlString = "http://203.0.113.10/fragment/getVendorInfo?longtitude="
                +longtitude+"&latitude="+latitude;
        Request req = new Request();
        // The three-argument postMethod takes the parameter object before the URL. It is null here
        // because everything travels in the query string. The four-argument form used elsewhere
        // takes the URL second and the params third.
        req.postMethod(callback,null,urlString);
        // The same ending repeats in every builder: NetManager's request manager takes the
        // configured Request from here.
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取附近热门wifi
     * */
    public void getNearHotVendor(String latitude,String longtitude,String userMac,RequestCallback callback){
        // userMac is appended as-is, so a MAC containing colons goes into the query unencoded,
        // next to the two coordinates.
        String urlString = "http://203.0.113.10/fragment/getVendorPopulApp?longtitude="
                +longtitude+"&latitude="+latitude+"&userMac="+userMac;
        Request req = new Request();
        req.postMethod(callback, null,urlString);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取活动
     * */
    public static void getVerdorActivity(String vendorId,RequestCallback reqCallback){
        // Static, unlike most builders here, but it queues through the same request manager and
        // uses GET.
        Request req = new Request();
        String urlString = "http://203.0.113.10/api/task/getVendorTasksTop?vendorId="+vendorId;
        // This is the two-argument getMethod. Other GET builders pass an extra true, whose effect
        // is decided inside Request.
        req.getMethod(reqCallback, urlString);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取足迹
     * */
    public void getUserFootprint(String userMac,RequestCallback reqCallback){
        // userMac travels in the POST form body under the key userMac, not in the query string.
        String url = "http://203.0.113.10/Sign/getUserFootprints";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userMac", userMac);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取其他用户足迹
     * */
    public void getOrtherFootprint(String userId,RequestCallback reqCallback){
        // Same form layout as getUserFootprint, but it identifies the other user by userId instead
        // of a MAC.
        String url = "http://203.0.113.10//Sign/getOthUserFootprints";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId", userId);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 调整商家相册排序
     * */
    public void adjustVendorAlbum(String ids,String ordes,RequestCallback reqCallback){
        // ids and ordes are sent as two separate form strings. This method does not check that
        // they match in count or format.
        String url = "http://203.0.113.10/vendoralbum/changeSort";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("ids", ids);
        requestParams.put("ordes", ordes);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 删除商家相册
     * */
    public void  delVendorAlbum(String ids,RequestCallback reqCallback){
        // The ids string is forwarded unchanged; no splitting or validation happens here.
        String url = "http://203.0.113.10/vendoralbum/delAlbum";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("ids", ids);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 调整商家图片排序 ids : 图片id
     * */
    public void adjustVendorPicture(String ids,String ordes,RequestCallback reqCallback){
        // Same form layout as adjustVendorAlbum but against the photo sort endpoint, so the ids
        // here are picture ids.
        String url = "http://203.0.113.10/vendoralbum/changePhotoSort";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("ids", ids);
        requestParams.put("ordes", ordes);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 删除商家图片 id
     * */
    public void  delVendorPicture(String ids,RequestCallback reqCallback){
        // Mirrors delVendorAlbum, sending the ids string under the same key to the photo delete
        // endpoint.
        String url = "http://203.0.113.10/vendoralbum/delPhotos";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("ids", ids);
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 声望留言
     * */
    public void getSocialLeaveMsg(String vendorId,int start,RequestCallback reqCallback){
        // The int start is written into the query as decimal text. For example, 20 gives
        // "&start=20". The body is null.
        String url ="http://203.0.113.10//social/lmsg?vendorId="+vendorId+"&start="+start;
        Request req = new Request();
        req.postMethod(reqCallback,null,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     *
     * 获取与商家相关的互动信息
     *
     * @param vendorId 商家id,商家带商品的信息的对象中有
     *
     * @param pages 页码
     * */
    public void getInteractiveInfo(String vendorId,int pages,RequestCallback reqCallback){
        // The page value goes into the query under the key "start", not "pages".
        String url ="http://203.0.113.10/share/query?vendorId="+vendorId+"&start="+pages;
        Request req = new Request();
        req.postMethod(reqCallback, null,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 通过声望留言
     *
     * @param content 留言内容

     * @param userId 用户id

     * @param vendorId 商家id

     * @param photoUrl 图片 url
     * */
    public void addMsg(String content,String userId,String vendorId,String photoUrl,RequestCallback reqCallback){
        // content, vendorId and userId are always put. photoUrl is added only when it is non-null,
        // so a text-only message leaves the key out instead of sending a value for it.
        String url = "http://203.0.113.10/social/addmsg";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("content",content);
        requestParams.put("vendorId",vendorId);
        requestParams.put("userId",userId);
        if(photoUrl!=null){
            requestParams.put("photoUrl",photoUrl);
        }
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 回复留言
     *
     * @param content 回复内容
     *
     * @param userId 用户id
     *
     * @param vendorId 商家id
     *
     * @param photoUrl 图片路径地址

     * @param socialLeaveMsgId 回覆的留言对象id
     * */
    public void addReply(String content,String userId,String vendorId,String photoUrl,String socialLeaveMsgId,RequestCallback reqCallback){
        // Uses the same endpoint as addMsg. The extra replyMsgId key is what turns the message
        // into a reply. For example, socialLeaveMsgId "42" adds replyMsgId=42 next to content,
        // vendorId and userId.
        String url = "http://203.0.113.10/social/addmsg";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("content",content);
        requestParams.put("vendorId",vendorId);
        requestParams.put("userId",userId);
        // Unlike photoUrl, replyMsgId is put without a null check; what RequestPostParams does
        // with null is decided there.
        requestParams.put("replyMsgId",socialLeaveMsgId);
        if(photoUrl!=null){
            requestParams.put("photoUrl",photoUrl);
        }
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 根据 hx 名获取用户信息
     *
     * @param hxNames  动态联系人里存储联系人的环信名
     * */
    public void getUserInfoBaseHX(String hxNames,RequestCallback reqCallback){
        // hxNames is sent as one string under a single key; any joining of several names is done
        // by the caller.
        String url = "http://203.0.113.10/social/nick";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("hxNames",hxNames);
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 测试获取好友接口
     * */
    public void getBuddy(String vendorId,RequestCallback reqCallback){
        // vendorId rides in the query string of a POST that has no form body.
        String url = "http://203.0.113.10/social/cuser?vendorId="+vendorId;
        Request req = new Request();
        req.postMethod(reqCallback,null,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 声望 获取评论
     * */
    public void getReply(String socialLeaveMsgId,int pageCount,RequestCallback reqCallback){
        String url = "http://203.0.113.10/social/replyMsg";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("socialLeaveMsgId",socialLeaveMsgId);
        // The int pageCount is converted with String.valueOf and sent under the key "start".
        requestParams.put("start", String.valueOf(pageCount));
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 删除留言
     * @param socialLeaveMsgId 留言id
     * */
    public void deleteLeaveMsg(String socialLeaveMsgId,RequestCallback reqCallback) {
        // The message is identified by socialLeaveMsgId alone; no user field is added here.
        String url = "http://203.0.113.10//social/delmsg";
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("socialLeaveMsgId",socialLeaveMsgId);
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }



    /**
     * 根据优惠券类型获取优惠券
     * */
    public void getMyCoupon(int start,int couponType,RequestCallback reqCallback){
        // couponType and start are both ints placed straight into the query. The GET passes the
        // extra true flag to Request.
        String url = "http://203.0.113.10/coupon/myCoupons?couponType="+couponType+"&start="+start;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 根据vendorId 获取商家信息
     *
     * @param vendorId 商家id
     * */
    public void getVendorDetail(String vendorId,RequestCallback reqCallback){
        // The URL ends in "?" but vendorId travels in the POST form body, so the query string
        // itself is empty.
        String urlString = "http://203.0.113.10//fragment/getVendorDetail2?";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("vendorId",vendorId);
        req.postMethod(reqCallback, urlString,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 优惠精选
     * */
    public void getPreferenChosen(int pages,RequestCallback reqCallback){
        String url = "http://203.0.113.10//social/coupon/list";
        RequestPostParams requestParams = new RequestPostParams();
        // pages+"" turns the int into decimal text, e.g. 2 becomes "2", under the key "start".
        requestParams.put("start",pages+"");
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取用户信息
     * */
    public void getUserInfo(RequestCallback reqCallback){
        // No user identifier is added here; the request carries only the URL and a null parameter
        // object.
        String url = "http://203.0.113.10//Login/getUserInfo3?";
        Request req = new Request();
        req.postMethod(reqCallback,null, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取 优惠精选商品 详细信息
     * */
    public void getPrefChosenDetail(String id,RequestCallback reqCallback) {
        String url = "http://203.0.113.10/social/coupon/listCouponDetail";
        RequestPostParams requestParams = new RequestPostParams();
        // The id argument is sent under the key socialCouponId.
        requestParams.put("socialCouponId",id);
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取优惠 收藏品
     * */
    public void getPrefChosenCollect(int start,String useId,RequestCallback reqCallback){
        String url = "http://203.0.113.10/social/collection/couponCollection";
        RequestPostParams requestParams = new RequestPostParams();
        // Both values are appended to "" before being put. For a null useId this produces the text
        // "null" rather than leaving the key out.
        requestParams.put("start",start+"");
        requestParams.put("userId",useId+"");
        Request req = new Request();
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 用户修改个人信息
     * */
    public void changeUserInfo(RequestPostParams requestParams,RequestCallback reqCallback){
        // The caller builds the whole parameter set. This method adds nothing to it and only
        // chooses the HTTPS endpoint.
        String url = "https://203.0.113.10/userregister/changeUserInfo";
        Request req = new Request();
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取 优惠精选广告位
     * */
    public void getPrefChosenAd(RequestCallback reqCallback){
        String url = "http://203.0.113.10//social/ad/list";
        Request req = new Request();
        // A plain two-argument GET with no body and no extra flag.
        req.getMethod(reqCallback, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取收藏品评论/回复用户
     * */
    public void queryComments(int selectType,String couponID,String userId,int start,RequestCallback reqCallback){
        // The comments are selected by socialCouponId, with start and selectType converted to
        // decimal text with String.valueOf.
        String url = "http://203.0.113.10/social/comment/couComments";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("socialCouponId",couponID);
        requestParams.put("start",String.valueOf(start));
        requestParams.put("selectType",String.valueOf(selectType));
        // TextUtils.isEmpty is true for both null and "", so in either case no userId key is sent
        // at all.
        if(!TextUtils.isEmpty(userId))
            requestParams.put("userId",userId);
        req.postMethod(reqCallback, url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 添加评论
     * */
    public void addComment(UserInfo userinfo,String couponId,String photoUrl,String parentID,
                           String replyUserID,String rootID,String content,RequestCallback reqCallback){
        // Posts a coupon comment built from the user's profile plus the reply links parentId,
        // goalUserId and rootId.
        String url = "http://203.0.113.10/social/coupon/addComment";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        // getHeadIcon must not be null: the contains calls on the next line would throw
        // NullPointerException before any request is built.
        String httpHeadData = userinfo.getHeadIcon();
        String superHeadUrl = null;
        // An icon whose URL contains either of the two markers is kept as a full URL. Any other
        // icon is cut down to the text after its last "/".
        if(httpHeadData.contains("q.qlogo.cn") || httpHeadData.contains("sina")){
            superHeadUrl = httpHeadData;
        }
        // The substring always runs. For matching icons, the value saved in superHeadUrl restores
        // the full URL afterwards. Example: "img/x/a.png" becomes "a.png". Text without any "/"
        // gives lastIndexOf -1, and -1+1 = 0 keeps the whole string.
        httpHeadData = httpHeadData.substring(httpHeadData.lastIndexOf("/")+1);
        if(superHeadUrl!=null){
            httpHeadData = superHeadUrl;
        }
        requestParams.put("userPhoto", httpHeadData);
        requestParams.put("userId", userinfo.getUserId());
        requestParams.put("userName", userinfo.getNickName());
        requestParams.put("socialCouponId",couponId);
        // photoUrl, parentId, goalUserId and rootId are put without null checks, unlike the
        // optional photoUrl in addMsg.
        requestParams.put("photoUrl",photoUrl);
        requestParams.put("parentId",parentID);
        requestParams.put("goalUserId",replyUserID);
        requestParams.put("rootId",rootID);
        requestParams.put("content",content);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 对评论点赞
     * */
    public void dianzanComment(String userID,String socialCommentId,RequestCallback reqCallback){
        // Sends the liking user's id and the comment id as form fields.
        String url = "http://203.0.113.10//social/comment/up";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userID);
        requestParams.put("socialCommentId",socialCommentId);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     *查询收藏状态
     ** */
    public void queryCollectionStatus(String socialCouponId,String userID,RequestCallback reqCallback){
        // Asks whether this user has collected the given coupon. The answer arrives only through
        // reqCallback.
        String url = "http://203.0.113.10//social/collection/collectionStatus";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userID);
        requestParams.put("socialCouponId",socialCouponId);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 收藏优惠券
     * */
    public void collectsocialCoupon(String socialCouponId,String userID,RequestCallback reqCallback){
        // Same two form keys as queryCollectionStatus, sent to the add endpoint.
        String url = "http://203.0.113.10//social/collection/add";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userID);
        requestParams.put("socialCouponId",socialCouponId);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 删除个人收藏优惠券
     * */
    public void delColletCoupons(String couponID,String userID,RequestCallback reqCallback){
        // The couponID argument is sent under the key socialCollectionId.
        String url = "http://203.0.113.10//social/collection/delete";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("socialCollectionId",couponID);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 对商店信息点赞
     * */
    public void dianzanSocialCoupon(String couponID,String userID,RequestCallback reqCallback){
        // Same two-key form as dianzanComment, with the coupon id under socialCouponId.
        String url = "http://203.0.113.10//social/coupon/up";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userID);
        requestParams.put("socialCouponId",couponID);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 获取用户的 评论  回复信息
     * */
    public void getUserComment(String userId,int start,int type,RequestCallback reqCallback){
        // type and start are converted with +"" and sent as form fields next to userId.
        String url = "http://203.0.113.10//social/comment/userRSComments";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userId);
        requestParams.put("type",type+"");
        requestParams.put("start",start+"");
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
    	 * 新闻获取渠道信息
    	 */

    public void getNewsChannel(RequestCallback reqCallback){
        // A parameterless GET for the news channel list.
        String url = "http://203.0.113.10/news/api/getNewsChannel";
        Request req = new Request();
        req.getMethod(reqCallback, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * Adds one view to a product. This needs a non-null productInfo, because getId is read at once
     * to build the query.
     */
    public void addPersonCount(final ProductInfo productInfo, final IPersonAddListener callBack){
        String url = "http://203.0.113.10/vendoralbum/up?id="+productInfo.getId()+"&";
        Request req = new Request();

        // The internal callback replaces any caller callback. It parses the payload as JSON and
        // acts only when "Message" equals "success": then it raises productInfo's pv by one and
        // calls onAdd. A null payload, a missing key, invalid JSON or any other message leave pv
        // unchanged, and the listener is not called.
        req.postMethod(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] payload) {
                if(payload!=null){
                    try {
                        // new String(payload) decodes with the platform default charset.
                        JSONObject  object = new JSONObject(new String(payload));
                        // getString throws JSONException when "Message" is absent. The catch below
                        // swallows it, so the listener is not notified.
                        String msg = object.getString("Message");
                        if("success".equals(msg)){
                            // This mutates the ProductInfo passed in, so every holder of that
                            // object sees the new count. For example, pv 7 becomes 8.
                            productInfo.setPv(productInfo.getPv() + 1);
                            // The listener is optional; a null callBack still gets the pv
                            // increment.
                            if(callBack!=null){
                                callBack.onAdd();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } , null,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取内涵	述
     * @param t	请求类型
     * @param id 内涵 id
     * @param import_time 请求数据的依据时间戳
     * @param zip 邮编
     * @param mac android 的mac
     */
    public void getIntensions(String t,String id,String import_time,String zip,String mac,RequestCallback reqCallback){
        // All five values are concatenated unencoded into the query, in the order id, t,
        // import_time, zip, mac.
        String url = "http://content.example//neihan?id="+id+"&t="+t+"&import_time="+import_time+"&zip="+zip+"&mac="+mac;
        // Writes the full URL, including the mac value, to standard output on every call.
        System.out.println(url);
        Request req = new Request();
        req.getMethod(reqCallback, url);
        NetManager.getInstance().getReqMgr().addRequest(req);

    }

    /**
     * 获取服务器相对路径
     */
    public void getHeader(){

        // Fetches the server config. Its callback copies five base URLs into static RuntimeUtils
        // fields.
        String url = "http://content.example//config";
        Request req = new Request();
        req.getMethod(new RequestCallback() {
            @Override
            public void onRequestCallback(Request req, byte[] payload) {
                if (payload != null) {
                    try {
                        String result = new String(payload);
                        ELog.d("config",result);
                        JSONObject object = new JSONObject(result);

                        // getInt throws when "sign" is absent, which the catch swallows. Any value
                        // other than 1 leaves every RuntimeUtils field untouched.
                        int sign = object.getInt("sign");

                        if(sign==1){

                            // The five getString calls run in order. If one key is missing, say
                            // appicon_url, then headurl and appimg_url have already been
                            // overwritten while the later fields keep their old values.
                            JSONObject data = object.getJSONObject("d");

                            // These static fields are shared across the app and keep their
                            // previous values until a response with sign 1 arrives.
                            RuntimeUtils.headurl = data.getString("headurl");
                            RuntimeUtils.appimg_url = data.getString("appimg_url");
                            RuntimeUtils.appicon_url = data.getString("appicon_url");
                            RuntimeUtils.appandroid_url = data.getString("appandroid_url");
                            RuntimeUtils.share_url = data.getString("share_url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 内涵点赞
     * @param userid		用户 id
     * @param id		信息 id
     * @param t	类型
     */
    public void zanCai(String userid,String id,String t,RequestCallback reqCallback){
        // Sends userId, id and t as form fields to the content host's zancai endpoint.
        String url = "http://content.example//neihan/zancai";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userId",userid);
        requestParams.put("id", id);
        requestParams.put("t", t);
        req.postMethod(reqCallback,url,requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 收藏内涵信息
     * @param neihan_id		内涵 id
     * @param t					类型
     * @param userid		用户 id
     */
    public void collectIntension(String neihan_id,String t,String userid,RequestCallback reqCallback){
        // neihan_id, t and userid go unencoded into the query of a GET that passes the extra true
        // flag to Request.
        String url="http://content.example//favoritetalk/savefavorite?neihan_id="+neihan_id+"&t="+t+"&userid="+userid;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    public void reportIntension(IntenSionEntry intenSionEntry,RequestCallback reqCallback){
        String urlString = "http://203.0.113.10//social/comment/up";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        req.postMethod(reqCallback, urlString,requestParams,true);
    }


    /**
     * 提交内涵
     * @param type_id 类型 id
     * @param contents 具体内容
     */
    public void contributeIntension(UserInfo userInfo,String type_id,String contents,RequestCallback reqCallback){
        // Posts a text entry with the user's id, account name and nickname, plus an optional
        // user_head field.
        String url = "http://content.example//neihan/save";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userid",userInfo.getUserId());
        requestParams.put("account_name",userInfo.getUserName());
        requestParams.put("nickname",userInfo.getNickName());

        // user_head is sent only when the head icon is non-empty. For userType 0, only the part
        // after the last "/" is sent; for any other type, the full value is sent.
        if(!TextUtils.isEmpty(userInfo.getHeadIcon())){
            if(userInfo.getUserType()==0){
                if(TextUtils.isEmpty(userInfo.getHeadIcon())){
                    requestParams.put("user_head", "");
                }else {
                    // The substring runs from just after the last "/" to the end. For example,
                    // "a/b/c.jpg" gives "c.jpg", and text with no "/" is kept whole.
                    requestParams.put("user_head", userInfo.getHeadIcon().substring(userInfo.getHeadIcon().lastIndexOf("/") + 1, userInfo.getHeadIcon().length()));
                }
            }else {
                requestParams.put("user_head", userInfo.getHeadIcon());
            }
        }

        requestParams.put("type_id", type_id);
        requestParams.put("contents",contents);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }



    /**
     * 提交图片内涵
     * @param type_id 类型 id
     * @param contents 具体内容
     * @param imgPath 图片路径
     * @param isGif 是否为动图
     */

    public void contributeIntensionImg(UserInfo userInfo,String type_id,String contents,String imgPath,boolean isGif,RequestCallback reqCallback){
        // Same user fields and user_head rule as contributeIntension, plus an image file at
        // imgPath.
        String url = "http://content.example//neihan/save2";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userid",userInfo.getUserId());
        requestParams.put("account_name",userInfo.getUserName());
        requestParams.put("nickname",userInfo.getNickName());
        // A GIF adds head=".gif" to the parameters before the upload path is chosen below.
        if(isGif){
            requestParams.put("head",".gif");
        }
        if(!TextUtils.isEmpty(userInfo.getHeadIcon())){
            if(userInfo.getUserType()==0){
                requestParams.put("user_head", userInfo.getHeadIcon().substring(userInfo.getHeadIcon().lastIndexOf("/")+1,userInfo.getHeadIcon().length()));
            }else {
                requestParams.put("user_head", userInfo.getHeadIcon());
            }
        }

        requestParams.put("type_id", type_id);
        requestParams.put("contents", contents);
        // The GIF path goes through uploadFile with 0 as its fourth argument. Other images go
        // through the five-argument postMethod with NetComm.UPLOAD_NO_COMPRESS. Both send the same
        // parameter set.
        if(isGif){

            req.uploadFile(reqCallback,url,imgPath,0,requestParams);

        }else{
            req.postMethod(reqCallback,url, imgPath, NetComm.UPLOAD_NO_COMPRESS, requestParams);
        }

        // A single enqueue serves both branches, so the Request must be fully configured by this
        // point.
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 内涵详情
     * @param id    内涵id
     * @param page  分页
     */
    public void getIntensionDetail(String id,String page,RequestCallback reqCallback){
        // id and page are strings placed unencoded into the GET query.
        String url = "http://content.example//neihan/detailed?id="+id+"&page="+page;
        Request req = new Request();
        req.getMethod(reqCallback,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 评论
     * @param neihan_id 评论内涵id
     * @param contents  评论内容
     */
    public void submitCommentIntension(UserInfo userInfo,String neihan_id,String contents,RequestCallback reqCallback){
        // Same user fields and userType rule for user_head as contributeIntension, plus neihan_id
        // and contents.
        String url ="http://content.example//comment/save";
        Request req = new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("userid",userInfo.getUserId());
        params.put("account_name",userInfo.getUserName());
        params.put("nickname",userInfo.getNickName());
        if(!TextUtils.isEmpty(userInfo.getHeadIcon())){
            if(userInfo.getUserType()==0){
                params.put("user_head", userInfo.getHeadIcon().substring(userInfo.getHeadIcon().lastIndexOf("/") + 1, userInfo.getHeadIcon().length()));
            }else {
                params.put("user_head", userInfo.getHeadIcon());
            }
        }
        params.put("neihan_id", neihan_id);
        params.put("contents",contents);
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 获取收藏的内涵
     */
    public void getMyIntensions(String type_id,String t,String userid,String page,RequestCallback reqCallback){
        // Four query values, in the order type_id, t, userid, page.
        String url = "http://content.example//favoritetalk/list?type_id="+type_id+"&t="+t+"&userid="+userid+"&page="+page;
        Request req = new Request();
        req.getMethod(reqCallback,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 内涵反馈
     * @param contentId  内涵id
     * @param contentType 类型
     */
    public void feedbackIntension(String contentId,String contentType,RequestCallback reqCallback) {
        // Unlike most of the intension methods, this posts to the same host as the social and
        // vendor endpoints.
        String url = "http://203.0.113.10//feedback/impeach";
        Request req = new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("contentId", contentId);
        params.put("contentType", contentType);
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取弹屏评论
     * @param id  弹屏id
     */
    public void getDanmus(int id,RequestCallback reqCallback){
        // The int id is written into the query as decimal text.
        String url ="http://content.example//comment/danmu?id="+id;
        Request req =new Request();
        req.getMethod(reqCallback,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取新闻列表
     * @param importTime 时间戳
     * @param id 列表 id
     */
    public void getNewsList(String importTime,String id,String t,RequestCallback reqCallback){
        // Query keys are import_time, id and t, in that order, with no encoding.
        String url = "http://content.example//news/index?import_time="+importTime+"&id="+id+"&t="+t;
        Request req =new Request();
        req.getMethod(reqCallback,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 新闻点赞踩评论
     */
    public void newsZanCai(String userid,String id,String t,RequestCallback reqCallback){
        // Same userId, id and t form as zanCai, sent to the news endpoint.
        String url ="http://content.example//news/zancai";
        Request req = new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("userId",userid);
        params.put("id", id);
        params.put("t", t);
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 评论列表	评论列表分页
     * @param news_id  列表编号
     * @param page 页码
     */
    public void getNewsComments(String news_id,int page,RequestCallback reqCallback){
        // page is an int and is appended as decimal text after news_id.
        String url = "http://content.example//news/commentlist?news_id="+news_id+"&page="+page;
        Request req = new Request();
        req.getMethod(reqCallback, url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 新闻评论	发表评论
     * @param newsId 评论新闻 id
     * @param contents 评论内容
     */
    public  void sendNewsComment(UserInfo userInfo, String newsId, String contents,RequestCallback reqCallback) {
        // Same user block and userType rule for user_head as submitCommentIntension, with the key
        // news_id instead of neihan_id.
        String url ="http://content.example//comment/savenews";
        Request req =new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("userid",userInfo.getUserId());
        params.put("account_name",userInfo.getUserName());
        params.put("nickname",userInfo.getNickName());
        if(!TextUtils.isEmpty(userInfo.getHeadIcon())){
            if(userInfo.getUserType()==0){
                params.put("user_head", userInfo.getHeadIcon().substring(userInfo.getHeadIcon().lastIndexOf("/")+1,userInfo.getHeadIcon().length()));
            }else {
                params.put("user_head", userInfo.getHeadIcon());
            }
        }
        params.put("news_id", newsId);
        params.put("contents",contents);
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 随机获取点亮成为的用户
     * */
    public void getCWUsers(int start,RequestCallback reqCallback) {
        // start is converted with +"" and sent as the only form field.
        String url = "http://203.0.113.10//social/cw_nears";
        Request req = new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("start", start+"");
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 将cid传给服务器，用于推送通知
     * @param macAddress 手机mac地址
     */
    public void sendGeTuiMessage(String cid,String macAddress,RequestCallback reqCallback){
        // userDevice is always the fixed text "android"; the client id and the phone MAC come from
        // the caller.
        String url ="http://203.0.113.10/push/saveUserPushInfo";
        Request req = new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("clientId", cid);
        params.put("userDevice", "android");
        params.put("userMac",macAddress);
        req.postMethod(reqCallback,url,params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    public void  getVendorByMac(String mac,RequestCallback reqCallback) {
        // mac is appended unencoded to the GET query.
        String url ="http://203.0.113.10//fragment/getVendorByMac?mac="+mac;
        Request req = new Request();
        req.getMethod(reqCallback,url);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * @param star      给商家评分级数
     * @param vendorID  商家id
     */
    public void starVendor(int star,String vendorID,RequestCallback reqCallback) {
        // star is put into the query as given, with no range check here; for example, 7 would be
        // sent as star=7.
        String url = "http://203.0.113.10//fragment/star?vendorId="+vendorID+"&star="+star;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 用户成为某个商家 用户信息收集
     * @param macAddresss 手机mac地址
     * @param vendorMac   商家mac地址
     * @param time 为空或0时不上传
     */
    public void uploadUserCengRecode(String macAddresss,String vendorMac,Long time,RequestCallback reqCallback) {
        // nettype is always "5". usermac and vendormac come from the caller.
        String url ="http://203.0.113.10/saveusernet";
        Request req =new Request();
        RequestPostParams params = new RequestPostParams();
        params.put("usermac", macAddresss);
        params.put("nettype","5");
        params.put("vendormac", vendorMac);
        // The null test must come first, because time!=0 unboxes the Long and would throw on null.
        // Null or 0L sends no time key; 1500L sends "1500".
        if(time!=null&&time!=0){
            params.put("time",time+"");
        }
        req.postMethod(reqCallback,url, params,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取手机用户信息
     *
     * @param mac 手机 mac
     */
    public void getMacUser(String mac, RequestCallback reqCallback) {
        // Looks up a phone user by MAC, sent as the form field mac.
        String url = "http://203.0.113.10/Login/getMacUser";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("mac", mac);
        req.postMethod(reqCallback, url, requestParams, true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 用户登录
     * @param phone 手机号码
     * @param psw 密码
     */
    public void login(String phone, String psw,RequestCallback reqCallback){
        // Sent over HTTPS with the keys userPhone and Password; note the capital P, unlike
        // "password" in loginMacUser.
        String url = "https://203.0.113.10/Login/login";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userPhone",phone);
        requestParams.put("Password",psw);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 第三方登陆
     */
    public void thirdPartLogin(String openId,String token,String nickName,String userPicUrl,String userType, RequestCallback reqCallback) {
        // Posts five fields from the third-party sign-in: openid, access_token, nickname,
        // user_pic_url and usertype.
        String url ="http://203.0.113.10/Login/thirdpartlogin";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("openid", openId);
        requestParams.put("access_token", token);
        requestParams.put("nickname", nickName);
        requestParams.put("user_pic_url", userPicUrl);
        requestParams.put("usertype", userType);
        req.postMethod(reqCallback, url, requestParams, true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 手机用户登陆
     * @param mac 手机mac地址
     * @param psw 密码
     */
    public void loginMacUser(String mac,String psw,RequestCallback reqCallback){
        // Sent over HTTPS with the keys mac and a lowercase password.
        String url = "https://203.0.113.10/Login/loginMacUser";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("mac", mac);
        requestParams.put("password", psw);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 手机用户修改用户名
     * @param username 用户输入的用户名
     */
    public void updateMacUser(String username,RequestCallback reqCallback) {
        // Sends only userName; no MAC or user id is added here.
        String url = "http://203.0.113.10//Login/updateMacUser";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("userName", username);
        req.postMethod(reqCallback,url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 获取奖励商品列表
     * start 页码值
     */
    public void getRewardGoods(int start,RequestCallback reqCallback){
        // start is appended to the query of a GET that passes the extra true flag.
        String url = "http://203.0.113.10//api/account/exchange/listcard?start="+start;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取签到日期
     * */
    public void getSignInDay(RequestCallback reqCallback){
        // Builds exactly the same GET as signIn: same URL, same flag and no parameters.
        String url = "http://203.0.113.10//task/app/qiandao";
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 完成任务
     * type 任务id
     */
    public void completeTask(String type,RequestCallback reqCallback){
        // The type argument is sent under the key tasktype.
        String url = "http://203.0.113.10//task/app/completeTask";
        Request req = new Request();
        RequestPostParams requestParams = new RequestPostParams();
        requestParams.put("tasktype", type);
        req.postMethod(reqCallback, url, requestParams,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 签到
     */
    public void signIn(RequestCallback reqCallback){
        // Same request as getSignInDay; nothing here tells the two apart.
        String url = "http://203.0.113.10//task/app/qiandao";
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 获取 等级及 任务列表
     */
    public void getTaskLv(RequestCallback reqCallback){
        // A GET with no parameters that passes the extra true flag.
        String url = "http://203.0.113.10//task/app/tasklist";
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取兑换记录
     */
    public void getExchangeRecord(int start,RequestCallback reqCallback){
        // start is appended to the query; the URL has a single slash after the host.
        String url = "http://203.0.113.10/api/account/exchange/exchrecord?start="+start;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 获取奖励明细
     * @param start 页面
     */
    public void getRewardDetailLv(int start,RequestCallback reqCallback){
        // start is appended to the query of the coin record GET.
        String url = "http://203.0.113.10//api/account/coinrecord?start="+start;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }


    /**
     * 获取用户积分
     */
    public void getUserCoin(RequestCallback reqCallback){
        // A GET with no parameters that passes the extra true flag.
        String url = "http://203.0.113.10//api/account/info";
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);
    }

    /**
     * 兑换奖励
     * @param amount  金额
     * @param phone 手机号码
     * @param cid 商品id
     * @param type 兑换类型
     */
    public void exchangeGoods(String amount,String phone,String cid,String type,RequestCallback reqCallback){
        // The four values are appended unencoded in the order amount, phone, id, type. The cid
        // argument travels under the key "id".
        String url = "http://203.0.113.10//api/account/exchange/exchange?amount="+amount+"&phone="
                +phone+"&id="+cid+"&type="+type;
        Request req = new Request();
        req.getMethod(reqCallback,url,true);
        NetManager.getInstance().getReqMgr().addRequest(req);

    }
}

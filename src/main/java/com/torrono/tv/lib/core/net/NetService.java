/*
 * Declares the client's HTTP API as a Retrofit interface, where each method maps one POST endpoint
 * to an RxJava Observable. Calling a method only builds the Observable, and the request is sent
 * when it is subscribed. Methods with a path in @POST resolve it against the Retrofit base URL.
 * Methods with a bare @POST take the target as an @Url String argument (headQuartUrl), so the
 * caller supplies the address on every call. Most results are wrapped in BaseResponse<T>, but a
 * few (LTLoginResultBean, LTUserCacheResponse, OrderStatusBean) are parsed as the whole body. Some
 * paths serve two methods, and some names are overloaded by request type, so the argument's static
 * type picks the endpoint.
 */
package com.torrono.tv.lib.core.net;

import com.torrono.tv.lib.core.net.request.AddCustomCourseRequest;
import com.torrono.tv.lib.core.net.request.AddDataLogRequest;
import com.torrono.tv.lib.core.net.request.AddIntegralRequest;
import com.torrono.tv.lib.core.net.request.AddPlayRecordRequest;
import com.torrono.tv.lib.core.net.request.AllCommodityRequest;
import com.torrono.tv.lib.core.net.request.BaseRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDateAvgRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDateTimesRequest;
import com.torrono.tv.lib.core.net.request.BodyFatDetailRequest;
import com.torrono.tv.lib.core.net.request.ButtonLogRequest;
import com.torrono.tv.lib.core.net.request.CheckForUpgradeRequest;
import com.torrono.tv.lib.core.net.request.CheckInRequest;
import com.torrono.tv.lib.core.net.request.CollectionRequest;
import com.torrono.tv.lib.core.net.request.CommodityRequest;
import com.torrono.tv.lib.core.net.request.CommunityRequest;
import com.torrono.tv.lib.core.net.request.ConcernRequest;
import com.torrono.tv.lib.core.net.request.CourseRequest;
import com.torrono.tv.lib.core.net.request.CustomCourseRequest;
import com.torrono.tv.lib.core.net.request.CustomizeCourseRequest;
import com.torrono.tv.lib.core.net.request.DataCenterRequest;
import com.torrono.tv.lib.core.net.request.DecryptionRequest;
import com.torrono.tv.lib.core.net.request.DeleteWeightDataRequest;
import com.torrono.tv.lib.core.net.request.DeviceStartupLogRequest;
import com.torrono.tv.lib.core.net.request.ExchangeGiftRequest;
import com.torrono.tv.lib.core.net.request.FreeStrategyRequest;
import com.torrono.tv.lib.core.net.request.GetBindThirdAccountInfoRequest;
import com.torrono.tv.lib.core.net.request.GetCacheRequest;
import com.torrono.tv.lib.core.net.request.GetConcernCountRequest;
import com.torrono.tv.lib.core.net.request.GetCoursePlayRecordRequest;
import com.torrono.tv.lib.core.net.request.GetCustomCourseCountRequest;
import com.torrono.tv.lib.core.net.request.GetGiftRequest;
import com.torrono.tv.lib.core.net.request.GetIntegralLogRequest;
import com.torrono.tv.lib.core.net.request.GetIntegralRequest;
import com.torrono.tv.lib.core.net.request.GetLikeCountRequest;
import com.torrono.tv.lib.core.net.request.GetMyCourseDataRequest;
import com.torrono.tv.lib.core.net.request.GetOrderStatusRequest;
import com.torrono.tv.lib.core.net.request.GetPlayRecordRequest;
import com.torrono.tv.lib.core.net.request.GetRankCourseRequest;
import com.torrono.tv.lib.core.net.request.HomeActivityRequest;
import com.torrono.tv.lib.core.net.request.IntegralTaskRequest;
import com.torrono.tv.lib.core.net.request.IsCollectionRequest;
import com.torrono.tv.lib.core.net.request.LogAccessRequest;
import com.torrono.tv.lib.core.net.request.LogBrowseRequest;
import com.torrono.tv.lib.core.net.request.LogDownloadRequest;
import com.torrono.tv.lib.core.net.request.LogLoginRequest;
import com.torrono.tv.lib.core.net.request.LogOrderCancelRequest;
import com.torrono.tv.lib.core.net.request.LogOrderFailRequest;
import com.torrono.tv.lib.core.net.request.LogOrderRequest;
import com.torrono.tv.lib.core.net.request.LogStartupRequest;
import com.torrono.tv.lib.core.net.request.LogVodRequest;
import com.torrono.tv.lib.core.net.request.LorrerenCacheRequest;
import com.torrono.tv.lib.core.net.request.MiGrateTvDataRequest;
import com.torrono.tv.lib.core.net.request.PageRequest;
import com.torrono.tv.lib.core.net.request.PracticeCourseRequest;
import com.torrono.tv.lib.core.net.request.ReceivedGiftRequest;
import com.torrono.tv.lib.core.net.request.SearchContentPkgRequest;
import com.torrono.tv.lib.core.net.request.SearchRequest;
import com.torrono.tv.lib.core.net.request.SelfRankingRequest;
import com.torrono.tv.lib.core.net.request.SetCacheRequest;
import com.torrono.tv.lib.core.net.request.SimpleParamRequest;
import com.torrono.tv.lib.core.net.request.ThirdAccountLoginRequest;
import com.torrono.tv.lib.core.net.request.UpdateUserInfoRequest;
import com.torrono.tv.lib.core.net.request.UseGiftRequest;
import com.torrono.tv.lib.core.net.request.UserLoginRequest;
import com.torrono.tv.lib.core.net.request.WeightRankingRequest;
import com.torrono.tv.lib.core.net.request.ZanRequest;
import com.torrono.tv.lib.core.net.response.ActivityInfoBean;
import com.torrono.tv.lib.core.net.response.AddSignBean;
import com.torrono.tv.lib.core.net.response.BaseResponse;
import com.torrono.tv.lib.core.net.response.BodyFatDataAvg;
import com.torrono.tv.lib.core.net.response.BodyFatDataTimes;
import com.torrono.tv.lib.core.net.response.BodyFatDateDetail;
import com.torrono.tv.lib.core.net.response.CheckInCalendarBean;
import com.torrono.tv.lib.core.net.response.CommodityBean;
import com.torrono.tv.lib.core.net.response.CommunityHomeBean;
import com.torrono.tv.lib.core.net.response.ConcernBean;
import com.torrono.tv.lib.core.net.response.ContentBean;
import com.torrono.tv.lib.core.net.response.ContentListBean;
import com.torrono.tv.lib.core.net.response.ContentPkgBean;
import com.torrono.tv.lib.core.net.response.CourseBean;
import com.torrono.tv.lib.core.net.response.CoursePlayRecordBean;
import com.torrono.tv.lib.core.net.response.CourseRankBean;
import com.torrono.tv.lib.core.net.response.CourseSeriesDetailBean;
import com.torrono.tv.lib.core.net.response.CustomCourseDataBean;
import com.torrono.tv.lib.core.net.response.DataBean;
import com.torrono.tv.lib.core.net.response.DynamicDetailBean;
import com.torrono.tv.lib.core.net.response.ExchangeGiftBean;
import com.torrono.tv.lib.core.net.response.FatScalesAllDataBean;
import com.torrono.tv.lib.core.net.response.FatScalesDataBean;
import com.torrono.tv.lib.core.net.response.FatScalesDataByTime;
import com.torrono.tv.lib.core.net.response.FavoriteBean;
import com.torrono.tv.lib.core.net.response.FitnessDataBean;
import com.torrono.tv.lib.core.net.response.FreeStrategyExecuteResponse;
import com.torrono.tv.lib.core.net.response.FreeStrategyListResponse;
import com.torrono.tv.lib.core.net.response.FuckingResult;
import com.torrono.tv.lib.core.net.response.GetMyCourseDataBean;
import com.torrono.tv.lib.core.net.response.GetPlayRecordBean;
import com.torrono.tv.lib.core.net.response.GiftBean;
import com.torrono.tv.lib.core.net.response.GiftRecordBean;
import com.torrono.tv.lib.core.net.response.HomeActivityResponse;
import com.torrono.tv.lib.core.net.response.IntegralBean;
import com.torrono.tv.lib.core.net.response.IntegralLogBean;
import com.torrono.tv.lib.core.net.response.IntegralResultBean;
import com.torrono.tv.lib.core.net.response.IntegralTaskResultBean;
import com.torrono.tv.lib.core.net.response.LTLoginResultBean;
import com.torrono.tv.lib.core.net.response.LTUserCacheResponse;
import com.torrono.tv.lib.core.net.response.LogLoginResultBean;
import com.torrono.tv.lib.core.net.response.MineCustomInfoBean;
import com.torrono.tv.lib.core.net.response.NomalDataBean;
import com.torrono.tv.lib.core.net.response.OrderStatusBean;
import com.torrono.tv.lib.core.net.response.PagingDataBean;
import com.torrono.tv.lib.core.net.response.PersonBean;
import com.torrono.tv.lib.core.net.response.PlayRecordBean;
import com.torrono.tv.lib.core.net.response.SelfRankingResponse;
import com.torrono.tv.lib.core.net.response.SignRankingBean;
import com.torrono.tv.lib.core.net.response.SimpleResultBean;
import com.torrono.tv.lib.core.net.response.SmartDeviceBean;
import com.torrono.tv.lib.core.net.response.StartUpResponse;
import com.torrono.tv.lib.core.net.response.ThirdAccountInfoBean;
import com.torrono.tv.lib.core.net.response.UpgradeInfoBean;
import com.torrono.tv.lib.core.net.response.UserInfoBean;
import com.torrono.tv.lib.core.net.response.WeightRankingBean;
import com.torrono.tv.lib.core.net.response.WinnerListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * description: 公共网络服务接口，包含多个服务器接口
 */
public interface NetService {


    /**
     * 获取统计token
     *
     * @return
     */
    @POST("isg/token")
    Observable<BaseResponse<String>> requestToken();

    /**
     * 统计-滚动日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/browse")
    Observable<BaseResponse<String>> requestLogBrowse(@Body LogBrowseRequest request);

    /**
     * 统计-访问日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/access")
    Observable<BaseResponse<String>> requestLogAccess(@Body LogAccessRequest request);

    /**
     * 获取缓存
     *
     * @param request
     * @return
     */
    @POST("isg/cache/get")
    Observable<BaseResponse<String>> getCache(@Body GetCacheRequest request);

    /**
     * 统计-设备启动日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/device-startup")
    Observable<BaseResponse<String>> deviceStartupLog(@Body DeviceStartupLogRequest request);


    /**
     * 设置缓存
     *
     * @param request
     * @return
     */
    @POST("isg/cache/set")
    Observable<BaseResponse<String>> setCache(@Body SetCacheRequest request);

    /**
     * 统计-lastVOD上报
     *
     * @param request
     * @return
     */
    @POST("isg/log/vod/update-last")
    Observable<BaseResponse<String>> requestUpdateLastVod(@Body UserLoginRequest request);


    /**
     * Posts a LogVodRequest to isg/log/vod, and the server's data comes back typed as String
     * inside BaseResponse. It differs from requestUpdateLastVod above, which appends update-last
     * to this path and sends a UserLoginRequest body instead. The path has no leading slash, so
     * Retrofit appends it to the base URL's own path rather than replacing it. Nothing is sent
     * until the returned Observable is subscribed.
     */
    @POST("isg/log/vod")
    Observable<BaseResponse<String>> requestLogVod(@Body LogVodRequest request);

    /**
     * 统计-启动日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/startup")
    Observable<BaseResponse<String>> requestLogStartup(@Body LogStartupRequest request);

    /**
     * 获取uuid
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> createUUID(@Url String headQuartUrl, @Body UserLoginRequest request);

    /**
     * 根据第三方id获取绑定的UUID
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> getBindedUUIDByThirdId(@Url String headQuartUrl, @Body ThirdAccountLoginRequest request);

    /**
     * 获取绑定的第三方账号信息
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> getBindThirdAccountInfo(@Url String headQuartUrl, @Body GetBindThirdAccountInfoRequest request);

    /**
     * 手机绑定万能账号
     */
    @POST("ssg/thirdaccount/login")
    Observable<BaseResponse<ThirdAccountInfoBean>> operatorAccountBindUnifiedAccount(@Body ThirdAccountLoginRequest request);


    /**
     * 获取万能账号
     */
    @POST("ssg/thirdaccount/get-uid-by-userid")
    Observable<BaseResponse<String>> getUnifiedAccountId(@Body UserLoginRequest request);


    /**
     * 根据第三方用户id获取第三方用户信息
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> loginByThirdAccount(@Url String headQuartUrl, @Body ThirdAccountLoginRequest request);

    /**
     * 根据微信授权码获取微信信息
     */
    @POST("ssg/thirdaccount/get-wechat-information")
    Observable<BaseResponse<ThirdAccountInfoBean>> getWechatInfoByCode(@Body ThirdAccountLoginRequest request);

    /**
     * 获取总部服务器时间戳
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<String>> getServerTime(@Url String headQuartUrl, @Body SimpleParamRequest request);

    /**
     * 解除与第三方账号绑定
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<String>> unbindThirdAccount(@Url String headQuartUrl, @Body ThirdAccountLoginRequest request);

    /**
     * 根据第三方用户id创建游客账号
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> createGuestAccount(@Url String headQuartUrl, @Body UserLoginRequest request);

    /**
     * 注销用户
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> logout(@Url String headQuartUrl, @Body UserLoginRequest request);

    /**
     * app扫码登录
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> appScanCodeLogin(@Url String headQuartUrl, @Body ThirdAccountLoginRequest request);

    /**
     * 第三方账号信息上传
     */
    @POST("scyd/user/third-login")
    Observable<BaseResponse<String>> uploadThirdAccountInfo(@Body ThirdAccountLoginRequest request);


    /**
     * 第三方用户重新登录 信息更新
     */
    @POST("scyd/user/third-login-update-information")
    Observable<BaseResponse<String>> thirdLoginUploadUserInfo(@Body ThirdAccountLoginRequest request);

    /**
     * 总部返回设备绑定列表
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTLoginResultBean> getDeviceBindingList(@Url String headQuartUrl, @Body UserLoginRequest request);


    /**
     * 鲁通后台获取缓存
     *
     * @param request
     * @return
     */
    @POST("isg/cache/get")
    Observable<BaseResponse<String>> requestGetCache(@Body LorrerenCacheRequest request);


    /**
     * 鲁通后台删除缓存
     *
     * @param request
     * @return
     */
    @POST("isg/cache/delete")
    Observable<BaseResponse<String>> deleteCache(@Body LorrerenCacheRequest request);


    /**
     * 删除缓存
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<String>> requestDeleteCacheLTUserSystem(@Url String headQuartUrl, @Body LorrerenCacheRequest request);

    /**
     * 获取缓存
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<LTUserCacheResponse> requestGetCacheLTUserSystem(@Url String headQuartUrl, @Body LorrerenCacheRequest request);
    /**
     * 上传鲁通机顶盒数据至用户系统
     *
     * @param request
     * @return
     */
    @POST("scyd/migration/migrate-tv-data")
    Observable<BaseResponse<String>> migrateTvData(@Body MiGrateTvDataRequest request);


    /**
     * 添加播放记录
     *
     * @param request
     * @return
     */
    @POST("scyd/course/add-course-record")
    Observable<BaseResponse<String>> addCourseRecord(@Body SimpleParamRequest request);

    /**
     * 增加课程点播次数
     *
     * @param request
     * @return
     */
    @POST("scyd/course/add-course-vod-num")
    Observable<BaseResponse<String>> addCourseVodNum(@Body SimpleParamRequest request);

    /**
     * 特约定制添加点播记录
     *
     * @param request
     * @return
     */
    @POST("scyd/customization/add-course-record")
    Observable<BaseResponse<String>> addCustomizeCourseRecord(@Body CustomizeCourseRequest request);

    /**
     * 更新添加时间
     *
     * @param request
     * @return
     */
    @POST("scyd/course/update-add-time")
    Observable<BaseResponse<String>> updateAddTime(@Body SimpleParamRequest request);

    /**
     * 列出绑定设备
     *
     * @param request
     * @return
     */
    @POST("scyd/device/list-bind-device")
    Observable<BaseResponse<List<SmartDeviceBean>>> listBindDevice(@Body SimpleParamRequest request);

    /**
     * 删除绑定
     *
     * @param request
     * @return
     */
    @POST("scyd/device/remove-bind")
    Observable<BaseResponse<String>> removeBind(@Body SimpleParamRequest request);

    /**
     * 获取课程列表
     *
     * @param request
     * @return
     */
    @POST("gsg/contentlist/details")
    Observable<BaseResponse<ContentListBean>> requestContentList(@Body PageRequest request);

    /**
     * 获取所有的课程列表 - 非分页
     *
     * @param request
     * @return
     */
    @POST("gsg/content/batch-details")
    Observable<BaseResponse<List<ContentBean>>> requestContentList(@Body SimpleParamRequest request);

    /**
     * 从gsg获取返回内容
     *
     * @param request
     * @return
     */
    @POST("gsg/content/details")
    Observable<BaseResponse<ContentBean>> requestContentDetail(@Body PageRequest request);

    /**
     * Fetches a content package from gsg/contentpkg/details and returns it as ContentPkgBean.
     * requestCourseSeriesDetail below sends the same PageRequest type to scyd/contentpkg/details
     * but parses the reply as CourseSeriesDetailBean, so the chosen method decides both the server
     * path and the result shape. PageRequest is also the body for the content, page, URL and coach
     * lookups in this interface. The type system therefore does not show which of its fields this
     * endpoint needs.
     */
    @POST("gsg/contentpkg/details")
    Observable<BaseResponse<ContentPkgBean>> requestGsgContentPkgDetail(@Body PageRequest request);

    /**
     * 获取课程系列包详情
     *
     * @param request
     * @return
     */
    @POST("scyd/contentpkg/details")
    Observable<BaseResponse<CourseSeriesDetailBean>> requestCourseSeriesDetail(@Body PageRequest request);

    /**
     * 获取全部专辑
     *
     * @param request
     * @return
     */
    @POST("scyd/page/details")
    Observable<BaseResponse<List<DataBean>>> requestPageDetailList(@Body PageRequest request);

    /**
     * 从gsg获取专辑
     *
     * @param request
     * @return
     */
    @POST("gsg/page/details")
    Observable<BaseResponse<DataBean>> getGsgPageDetail(@Body PageRequest request);

    /**
     * ContentUrl
     *
     * @param request
     * @return
     */
    @POST("gsg/content/get-url")
    Observable<BaseResponse<String>> requestContentUrl(@Body PageRequest request);

    /**
     * 用户登录
     *
     * @param request
     * @return
     */
    @POST("scyd/user/login")
    Observable<BaseResponse<LogLoginResultBean>> requestUserLogin(@Body UserLoginRequest request);

    /**
     * 登录日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/login")
    Observable<BaseResponse<String>> requestLogLogin(@Body LogLoginRequest request);

    /**
     * 外网下载日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/download")
    Observable<BaseResponse<String>> requestLogDownload(@Body LogDownloadRequest request);

    /**
     * 添加数据日志
     *
     * @param request
     * @return
     */
    @POST("scyd/data/add-data-log")
    Observable<BaseResponse<String>> addDataLog(@Body AddDataLogRequest request);

    /**
     * 点击按钮日志
     *
     * @param request
     * @return
     */
    @POST("isg/log/button")
    Observable<BaseResponse<String>> clickButtonLog(@Body ButtonLogRequest request);

    /**
     * 课程订单日志
     *
     * @return
     */
    @POST("isg/log/order")
    Observable<BaseResponse<String>> requestLogOrder(@Body LogOrderRequest request);

    /**
     * 课程取消订单日志
     *
     * @return
     */
    @POST("isg/log/ordercancel")
    Observable<BaseResponse<String>> requestLogOrdercancel(@Body LogOrderCancelRequest request);

    /**
     * 课程订单失败日志
     *
     * @return
     */
    @POST("isg/log/orderFail")
    Observable<BaseResponse<String>> requestLogOrderFail(@Body LogOrderFailRequest request);

    /**
     * 订阅课程
     *
     * @return
     */
    @POST("ssg/favorite/add")
    Observable<BaseResponse<Object>> collectedCourse(@Body CollectionRequest request);

    /**
     * 取消订阅课程
     *
     * @return
     */
    @POST("ssg/favorite/remove")
    Observable<BaseResponse<Object>> removeCollectedCourse(@Body CollectionRequest request);

    /**
     * 是否订阅了课程
     *
     * @return
     */
    @POST("ssg/favorite/is-collected")
    Observable<BaseResponse<Object>> isCollectedCourse(@Body IsCollectionRequest request);

    /**
     * 获取已经订阅的课程列表
     *
     * @return
     */
    @POST("scyd/course/get-favorite-course-list")
    Observable<BaseResponse<List<FavoriteBean>>> requestFavoriteCourseList(@Body CourseRequest request);

    /**
     * 获取训练营的课程列表
     *
     * @return
     */
    @POST("scyd/course/get-practice-course-list")
    Observable<BaseResponse<List<CourseBean>>> requestPracticeCourseList(@Body CourseRequest request);

    /**
     * 删除训练营的单个课程
     *
     * @return
     */
    @POST("scyd/course/delete-practice-course")
    Observable<BaseResponse<String>> deletePracticeCourse(@Body CourseRequest request);

    /**
     * 删除训练营
     *
     * @return
     */
    @POST("scyd/course/delete-all-practice-course")
    Observable<BaseResponse<String>> clearCourse(@Body CourseRequest request);

    /**
     * 获取AI推荐课程
     *
     * @param request
     * @return
     */
    @POST("scyd/course/get-ai-recommend")
    Observable<BaseResponse<List<ContentBean>>> getAiRecommendCourse(@Body CourseRequest request);

    /**
     * 清空播放记录
     *
     * @param request
     * @return
     */
    @POST("ssg/playrecord/remove-all")
    Observable<BaseResponse<String>> clearPlayRecord(@Body CourseRequest request);

    /**
     * 删除收藏
     *
     * @param request
     * @return
     */
    @POST("ssg/favorite/remove")
    Observable<BaseResponse<String>> favoriteRemove(@Body CourseRequest request);

    /**
     * 清除点赞课程
     *
     * @param request
     * @return
     */
    @POST("ssg/favorite/clear-favorite")
    Observable<BaseResponse<String>> clearFavorite(@Body CourseRequest request);


    /**
     * 删除(取消关注)教练
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/remove-concern")
    Observable<BaseResponse<String>> removeConcern(@Body CourseRequest request);

    /**
     * 删除播放记录
     *
     * @param request
     * @return
     */
    @POST("ssg/playrecord/remove-by-id")
    Observable<BaseResponse<String>> removePlayRecord(@Body CourseRequest request);


    /**
     * 获取关注列表
     *
     * @return
     */
    @POST("scyd/concern/list-concern")
    Observable<BaseResponse<ConcernBean>> requestConcernList(@Body CourseRequest request);


    /**
     * 判断是否加入了训练营
     *
     * @param request
     * @return
     */
    @POST("scyd/course/is-practice-course")
    Observable<BaseResponse<Object>> isPracticeCourse(@Body PracticeCourseRequest request);

    /**
     * 加入训练营
     *
     * @param request
     * @return
     */
    @POST("scyd/course/add-practice-course")
    Observable<BaseResponse<String>> joinTraining(@Body PracticeCourseRequest request);

    /**
     * 构造自定义课程
     *
     * @return
     */
    @POST("scyd/customization/add-course")
    Observable<BaseResponse<String>> addCustomCourse(@Body AddCustomCourseRequest request);

    /**
     * 重新开始定制课程
     *
     * @return
     */
    @POST("scyd/customization/restart-course")
    Observable<BaseResponse<Object>> restartCustomCourse(@Body CustomCourseRequest request);

    /**
     * 查询定制课程
     *
     * @return
     */
    @POST("scyd/customization/get-course")
    Observable<BaseResponse<CustomCourseDataBean>> getCustomCourseList(@Body CustomCourseRequest request);

    /**
     * 查询定制课程课程总数量
     *
     * @return
     */
    @POST("scyd/customization/get-course-count")
    Observable<BaseResponse<Integer>> getCustomCourseCount(@Body GetCustomCourseCountRequest request);

    /**
     * 获取我的课程数据
     *
     * @return
     */
    @POST("scyd/user/get-user-favorite-playrecordlist-courselist")
    Observable<BaseResponse<GetMyCourseDataBean>> requestGetMyCourseData(@Body GetMyCourseDataRequest request);

    /**
     * 获取播放记录列表
     *
     * @param request
     * @return
     */
    @POST("scyd/course/get-play-record-list")
    Observable<BaseResponse<PlayRecordBean>> requestPlayRecordList(@Body CourseRequest request);

    /**
     * 获取课程播放记录
     *
     * @param request
     * @return
     */
    @POST("scyd/course/get-play-record")
    Observable<BaseResponse<CoursePlayRecordBean>> getCoursePlayRecord(@Body GetCoursePlayRecordRequest request);

    /**
     * 添加播放记录
     *
     * @return
     */
    @POST("ssg/playrecord/add-play-record")
    Observable<BaseResponse<Object>> addPlayRecord(@Body AddPlayRecordRequest request);

    /**
     * 获取播放记录
     *
     * @param request
     * @return
     */
    @POST("ssg/playrecord/get-play-record")
    Observable<BaseResponse<GetPlayRecordBean>> getPlayRecord(@Body GetPlayRecordRequest request);

    /**
     * 解密播放地址
     *
     * @return
     */
    @POST("ssg/mp/play-url-decryption")
    Observable<BaseResponse<String>> decryptionPlayUrl(@Body DecryptionRequest request);

    /**
     * 老师添加粉丝数量
     *
     * @param request
     * @return
     */
    @POST("ssg/like/add-like")
    Observable<BaseResponse<Object>> addLike(@Body ConcernRequest request);


    /**
     * 关注教练
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/add-concern")
    Observable<BaseResponse<Object>> addConcern(@Body ConcernRequest request);

    /**
     * 删除关注教练
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/remove-concern")
    Observable<BaseResponse<Object>> removeConcern(@Body ConcernRequest request);

    /**
     * 获取教练是否被关注
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/is-concerned")
    Observable<BaseResponse<Object>> getIsConcerned(@Body ConcernRequest request);

    /**
     * 获取教练被关注的数量
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/get-concern-count")
    Observable<BaseResponse<Object>> getConcernCount(@Body GetConcernCountRequest request);

    /**
     * 获取教练被点赞的数量
     *
     * @param request
     * @return
     */
    @POST("ssg/like/get-like-count")
    Observable<BaseResponse<FuckingResult>> getLikeCount(@Body GetLikeCountRequest request);

    /**
     * 获取用户Banner动态信息
     *
     * @param request
     * @return
     */
    @POST("gsg/activity/get")
    Observable<BaseResponse<ActivityInfoBean>> requestActivityInfo(@Body SimpleParamRequest request);


    /**
     * 获取gsg教练数据
     *
     * @param request
     * @return
     */
    @POST("gsg/creator/details")
    Observable<BaseResponse<ContentPkgBean>> getCoachDetail(@Body PageRequest request);

    /**
     * 获取教练课程列表列表
     *
     * @param request
     * @return
     */
    @POST("scyd/concern/get-course-list")
    Observable<BaseResponse<List<ContentPkgBean>>> getCoachCourseList(@Body PageRequest request);

    /**
     * 搜索教练
     *
     * @param request
     * @return
     */
    @POST("gsg/creator/search")
    Observable<BaseResponse<PagingDataBean<ContentPkgBean>>> searchCoach(@Body SearchRequest request);

    /**
     * 搜索课程
     *
     * @param request
     * @return
     */
    @POST("gsg/contentpkg/search")
    Observable<BaseResponse<PagingDataBean<ContentPkgBean>>> searchCourse(@Body SearchRequest request);

    /**
     * 根据标签获取内容
     *
     * @param request
     * @return
     */
    @POST("gsg/content/push-tag")
    Observable<BaseResponse<PagingDataBean<ContentBean>>> searchContentByTagId(@Body SearchRequest request);

    /**
     * 根据标签获取课程系列包
     *
     * @param request
     * @return
     */
    @POST("gsg/contentpkg/push-tag")
    Observable<BaseResponse<PagingDataBean<ContentPkgBean>>> searchContentPkgByTagId(@Body SearchContentPkgRequest request);

    /**
     * 根据类型获取弹窗
     *
     * @param request
     * @return
     */
    @POST("ssg/popup/get-popup-by-type")
    Observable<BaseResponse<HomeActivityResponse>> getHomeActivityDialogInfo(@Body HomeActivityRequest request);

    /**
     * 执行积分策略
     *
     * @param request
     * @return
     */
    @POST("ssg/integral/execute-strategy")
    Observable<BaseResponse<IntegralResultBean>> executeIntegralStrategy(@Body AddIntegralRequest request);

    /**
     * 获取积分
     *
     * @param request
     * @return
     */
    @POST("ssg/integral/get-integral")
    Observable<BaseResponse<IntegralBean>> getIntegral(@Body GetIntegralRequest request);

    /**
     * 添加积分
     *
     * @param request
     * @return
     */
    @POST("ssg/integral/add-user-integral")
    Observable<BaseResponse<Integer>> addIntegral(@Body AddIntegralRequest request);

    /**
     * 获取积分日志列表
     *
     * @param request
     * @return
     */
    @POST("ssg/integral/get-integral-log")
    Observable<BaseResponse<List<IntegralLogBean>>> getIntegralLog(@Body GetIntegralLogRequest request);

    /**
     * 获取全部商品
     *
     * @param request
     * @return
     */
    @POST("ssg/gift/list-gift")
    Observable<BaseResponse<List<CommodityBean>>> getAllCommodity(@Body AllCommodityRequest request);

    /**
     * 获取商品详情
     *
     * @param request
     * @return
     */
    @POST("ssg/gift/details")
    Observable<BaseResponse<CommodityBean>> getCommodityByCode(@Body CommodityRequest request);

    /**
     * 兑换商品
     *
     * @param request
     * @return
     */
    @POST("scyd/gift/exchange-gift")
    Observable<BaseResponse<ExchangeGiftBean>> exchangeGift(@Body ExchangeGiftRequest request);

    /**
     * 获取礼品列表
     *
     * @param request
     * @return
     */
    @POST("scyd/gift/list-user-gift-by-status")
    Observable<BaseResponse<List<GiftBean>>> getGift(@Body GetGiftRequest request);

    /**
     * 使用礼品
     *
     * @param request
     * @return
     */
    @POST("scyd/gift/use-gift")
    Observable<BaseResponse<String>> useGift(@Body UseGiftRequest request);

    /**
     * 领取礼品
     *
     * @param request
     * @return
     */
    @POST("scyd/gift/received-gift")
    Observable<BaseResponse<String>> receivedGift(@Body ReceivedGiftRequest request);


    /**
     * 由兑换码获得兑换记录
     *
     * @param request
     * @return
     */
    @POST("ssg/gift/list-by-code")
    Observable<BaseResponse<List<GiftRecordBean>>> listByCode(@Body CheckInRequest request);

    /**
     * 获取用户全部信息 UUID
     *
     * @param request
     * @return
     */
    @POST("scyd/user/get-user-all-info")
    Observable<BaseResponse<UserInfoBean>> getAllUserInfo(@Body SimpleParamRequest request);

    /**
     * 根据UUID获取总部基础信息
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<UserInfoBean>> getHeadquartersUserInfo(@Url String headQuartUrl, @Body SimpleParamRequest request);


    /**
     * 专业版获取所有订单状态
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<OrderStatusBean> getOrderStatusList(@Url String headQuartUrl, @Body GetOrderStatusRequest request);

    /**
     * 更新总部userInfo
     *
     * @param headQuartUrl
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<String>> updateHeadquartersUserInfo(@Url String headQuartUrl, @Body UpdateUserInfoRequest request);


    /**
     * 更换用户头像
     *
     * @param request
     * @return
     */
    @POST("scyd/user/update-user-avatar")
    Observable<BaseResponse<Object>> updateUserAvatar(@Body SimpleParamRequest request);

    /**
     * 更换用户性别
     *
     * @param request
     * @return
     */
    @POST("scyd/user/update-user-gender")
    Observable<BaseResponse<String>> updateUserGender(@Body UpdateUserInfoRequest request);


    /**
     * 获取我的页面定制信息
     *
     * @param request
     * @return
     */
    @POST("scyd/user/get-mine-custom-info")
    Observable<BaseResponse<MineCustomInfoBean>> requestMineCustomInfoData(@Body SimpleParamRequest request);

    /**
     * 得到排行榜生理数据
     *
     * @param request
     * @return
     */
    @POST("scyd/data/get-data-list")
    Observable<BaseResponse<List<FitnessDataBean>>> getFitnessDataList(@Body DataCenterRequest request);

    /**
     * 查询课程排名
     *
     * @param request
     * @return
     */
    @Deprecated
    @POST("scyd/course/get-rank-course")
    Observable<BaseResponse<Map<String, List<ContentPkgBean>>>> getRankCourse(@Body GetRankCourseRequest request);

    /**
     * 查询课程排名
     *
     * @param request
     * @return
     */
    @POST("scyd/course/get-top-by-tag")
    Observable<BaseResponse<CourseRankBean>> getRankCourseByTag(@Body GetRankCourseRequest request);

    /**
     * 查询个人课程总数据
     *
     * @param request
     * @return
     */
    @POST("scyd/data/get-normal-data")
    Observable<BaseResponse<NomalDataBean>> getFitnessDataSum(@Body DataCenterRequest request);

    /**
     * 返回签到日历表
     *
     * @param request
     * @return
     */
    @POST("scyd/sign/get-sign-calendar-table")
    Observable<BaseResponse<CheckInCalendarBean>> getSignCalendarTable(@Body CheckInRequest request);

    /**
     * 返回签到获奖列表
     *
     * @param request
     * @return
     */
    @POST("scyd/activity/get-winner-list")
    Observable<BaseResponse<WinnerListBean>> getWinnerList(@Body CheckInRequest request);

    /**
     * 是否启动
     *
     * @param request
     * @return
     */
    @POST("scyd/sign/is-sign-open")
    Observable<BaseResponse<Boolean>> isSignOpen(@Body SimpleParamRequest request);

    /**
     * 开启
     *
     * @param request
     * @return
     */
    @POST("scyd/sign/sign-open")
    Observable<BaseResponse<String>> signOpen(@Body SimpleParamRequest request);

    /**
     * 签到排行榜
     *
     * @param request
     * @return
     */
    @POST("scyd/sign/top")
    Observable<BaseResponse<SignRankingBean>> signTop(@Body CheckInRequest request);

    /**
     * 签到
     *
     * @param request
     * @return
     */
    @POST("ssg/sign/add-sign")
    Observable<BaseResponse<AddSignBean>> addSign(@Body CheckInRequest request);

    /**
     * 总部返回服务器排行榜信息
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<WeightRankingBean>> getBodyFatRankingList(@Url String headQuartUrl, @Body WeightRankingRequest request);

    /**
     * 总部返回自排名信息
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<SelfRankingResponse>> getSelfRanking(@Url String headQuartUrl, @Body SelfRankingRequest request);

    /**
     * 获取排行榜体脂秤生理数据
     *
     * @param request
     * @return
     */
    @POST("scyd/bodyfat/get-bodyfat-statistic-data-list")
    Observable<BaseResponse<List<FatScalesDataBean>>> getBodyfatStatisticDataList(@Body DataCenterRequest request);

    /**
     * 根据时间点获取体脂秤生理数据
     *
     * @param request
     * @return
     */
    @POST("scyd/bodyfat/get-bodyfat-data-by-time")
    Observable<BaseResponse<FatScalesDataByTime>> getBodyFatDataByTime(@Body DataCenterRequest request);

    /**
     * 获取体脂秤生理数据
     *
     * @param request
     * @return
     */
    @POST("scyd/bodyfat/get-bodyfat-data")
    Observable<BaseResponse<FatScalesAllDataBean>> getFatScalesAllData(@Body DataCenterRequest request);


    /**
     * 删除出现错误的体重数据
     *
     * @param request
     * @return
     */
    @POST("scyd/bodyfat/delete-data")
    Observable<BaseResponse<String>> deleteWeightData(@Body DeleteWeightDataRequest request);


    /**
     * 修改初始体重数据
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<String>> sureBodyFatDate(@Url String headQuartUrl, @Body DeleteWeightDataRequest request);


    /**
     * 总部返回每日平均值数据
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<BodyFatDataAvg>> getBodyFatDataAvgList(@Url String headQuartUrl, @Body BodyFatDateAvgRequest request);


    /**
     * 总部返回每日测量次数数据
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<BodyFatDataTimes>> getBodyFatDataTimesList(@Url String headQuartUrl, @Body BodyFatDateTimesRequest request);


    /**
     * 总部返回每次测量数据
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<BodyFatDateDetail>> getBodyFatDetail(@Url String headQuartUrl, @Body BodyFatDetailRequest request);


    /**
     * 总部点赞
     *
     * @param request
     * @return
     */
    @POST
    Observable<BaseResponse<Object>> zanBodyFat(@Url String headQuartUrl, @Body ZanRequest request);


    /**
     * 检查更新数据
     */
    @POST("gsg/app/check-apk-upgrade")
    Observable<BaseResponse<UpgradeInfoBean>> checkForUpgrade(@Body CheckForUpgradeRequest request);


    /**
     * 获取当前用户有效广告
     */
    @POST("gsg/app/valid-startup")
    Observable<BaseResponse<StartUpResponse>> getValidStartUpInfo(@Body BaseRequest request);

    /**
     * 检查列表项
     */
    @POST("gsg/listitem/check")
    Observable<BaseResponse<SimpleResultBean>> checkList(@Body SimpleParamRequest request);


    /**
     * 社区添加Oper
     *
     * @param request
     * @return
     */
    @POST("scyd/community/add-community-oper")
    Observable<BaseResponse<String>> addCommunityOper(@Body CommunityRequest request);


    /**
     * 社区状态更新
     *
     * @param request
     * @return
     */
    @POST("scyd/community/update-community-status")
    Observable<BaseResponse<String>> updateCommunityStatus(@Body CommunityRequest request);


    /**
     * 获取用户社区主页状态
     *
     * @param request
     * @return
     */
    @POST("scyd/community/get-community-home")
    Observable<BaseResponse<PersonBean>> getCommunityHome(@Body CommunityRequest request);


    /**
     * 获取社区首页
     *
     * @param request
     * @return
     */
    @POST("scyd/community/get-community")
    Observable<BaseResponse<CommunityHomeBean>> getCommunity(@Body CommunityRequest request);


    /**
     * 获取社区动态详情
     *
     * @param request
     * @return
     */
    @POST("scyd/community/get-community-detail")
    Observable<BaseResponse<DynamicDetailBean>> getCommunityDetail(@Body CommunityRequest request);

    /**
     * 执行免费策略
     *
     * @param request
     * @return
     */
    @POST("gsg/free-strategy/execute")
    Observable<BaseResponse<FreeStrategyExecuteResponse>> executeFreeStrategy(@Body FreeStrategyRequest request);

    /**
     * 获取免费策略列表
     *
     * @param request
     * @return
     */
    @POST("gsg/free-strategy/list")
    Observable<BaseResponse<List<FreeStrategyListResponse>>> getFreeStrategyList(@Body BaseRequest request);


    /**
     * 执行用户积分事件
     *
     * @param request
     * @return
     */
    @POST("scyd/user/execute-task")
    Observable<BaseResponse<IntegralTaskResultBean>> executeIntegralTask(@Body IntegralTaskRequest request);

}

/*
 * Retrofit interface with two form-encoded POST endpoints: one sends text and a language code and
 * expects a list of HomeModel, the other submits feedback fields and expects a FeedbackModel.
 */
package com.calrenor.articlerewriter.api;

import com.calrenor.articlerewriter.models.retrofit.FeedbackModel;
import com.calrenor.articlerewriter.models.retrofit.HomeModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface API {
    @POST("frontend/paraphraseSimpleApi")
    @FormUrlEncoded
    Call<List<HomeModel>> getParaphrase(@Field("data") String data, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("frontend/submitfeedback2")
    Call<FeedbackModel> sendUserFeedback(@Field("tool") String tool,
                                         @Field("feedback") String feedback,
                                         @Field("msg") String msg,
                                         @Field("api") String api,
                                         @Field("user_email") String email
    );
}

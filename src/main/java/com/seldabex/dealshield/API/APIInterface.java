/*
 * Declares the server endpoints as asynchronous Retrofit methods: each returns void and hands its
 * result to the trailing callback, and any @Body object is serialized as the JSON request body.
 * API calls these through the proxy made by RestAdapter.create, and its interceptor adds the token
 * header.
 */
package com.seldabex.dealshield.API;

import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.Login;
import com.seldabex.dealshield.models.Offers;
import com.seldabex.dealshield.models.PurchaseParameters;
import com.seldabex.dealshield.models.QuoteRequestParameters;
import com.seldabex.dealshield.models.VehicleSearchParameters;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface APIInterface {

    @POST("/login/")
    void Login(
            @Body Login login,
            Callback<APIResult> cb);

    @GET("/auction_locations/")
    void GetAuctions(
            Callback<APIResult> cb);

    @GET("/buyer_information/")
    void GetBuyerInformation(
            Callback<APIResult> cb);

    @GET("/dealerships/")
    void GetDealerships(
            Callback<APIResult> cb);

    @GET("/purchased_vehicles/")
    void GetPurchasedVehicles(
            Callback<APIResult> cb);

    /**
     * Used for both kinds of vehicle search: API fills vin for one kind and auction and lane for
     * the other.
     */
    @POST("/get_vehicles/")
    void GetAuctionVehicles(
            @Body VehicleSearchParameters params,
            Callback<APIResult> cb);

    @POST("/quote/")
    void GetQuote(
            @Body
            QuoteRequestParameters params,
            Callback<APIResult> cb);

    /**
     * Declared with APICallback instead of Callback<APIResult>; this is accepted because
     * APICallback implements that interface.
     */
    @POST("/buyer_guarantee_purchase/")
    void BuyGuaranteePurchases(
            @Body
            Offers offers,
            APICallback cb);

    @POST("/buy_guarantee/")
    void BuyGuarantee(
            @Body
            PurchaseParameters params,
            Callback<APIResult> cb);

    @POST("/static_page/")
    void GetStaticPage(
            @Body
            String type,
            Callback<APIResult> cb);
}

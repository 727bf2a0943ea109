/*
 * Wraps the Retrofit client used for every server call and the SharedPreferences store that holds
 * the session state: access key, saved username and password, cart, current and recent dealerships
 * and locations, and lane. Most request methods show a loading dialog and check for an active
 * network. They then record themselves on the given APICallback through reflection so the callback
 * can replay them, and send through APIInterface; with no network they call the callback's failure
 * with null. The interceptor reads the stored key at request time, so a key saved during ReLogin
 * applies to the replayed call.
 */
package com.seldabex.dealshield.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.seldabex.dealshield.DealShieldConstants;
import com.seldabex.dealshield.MainActivity;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.Auction;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Dealership;
import com.seldabex.dealshield.models.Login;
import com.seldabex.dealshield.models.Offer;
import com.seldabex.dealshield.models.Offers;
import com.seldabex.dealshield.models.QuoteRequestParameters;
import com.seldabex.dealshield.models.VehicleSearchParameters;
import com.seldabex.dealshield.utils.BaseActivity;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class API {

    private RestAdapter restAdapter;
    private APIInterface apiInterface;
    /**
     * Rebuilt together with the adapter each time redefineInterceptor runs.
     */
    private RequestInterceptor requestInterceptor = null;
    /**
     * Static, so every API instance shares it; it is assigned only in init when a context is
     * given, so an instance built without a context relies on one built earlier with a context.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Activity used for dialogs, toasts, connectivity checks and starting MainActivity; null when
     * the no-arg constructor is used.
     */
    private BaseActivity context;
    /**
     * Keeps showProgress from stacking dialogs and lets hideProgress dismiss only when a dialog
     * was opened.
     */
    private Boolean loading = false;
    /**
     * Preference keys; clearCredentials wipes all of them at once, not only the login ones.
     */
    private String ACCESS_KEY = "access_key";
    private String USERNAME = "username";
    private String PASSWORD = "password";
    private String DEALERSHIP = "dealership";
    private String DEALERSHIPS = "dealerships";
    private String LOCATION = "location";
    private String LOCATIONS = "locations";
    private String CART = "cart";
    private String LANE = "lane";
    private ProgressDialog progressDialog;

    /**
     * Without a context the preferences are not opened here, and dialogs, toasts and KickToLogin
     * do nothing.
     */
    public API() {

        this.init();
    }

    public API(BaseActivity c) {

        this.context = c;

        this.init();
    }

    /**
     * The HTTP stack is built before the preferences are opened; this order works because the
     * interceptor reads preferences only when a request runs, not when it is created.
     */
    private void init() {

        redefineInterceptor(false);

        //Initialize Shared Preferences
        if (context != null) {
            // MODE_MULTI_PROCESS is available from Honeycomb on and makes the store reload changes
            // written by other processes; older versions fall back to MODE_PRIVATE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mSharedPreferences = context.getSharedPreferences("com.seldabex.dealshield", Context.MODE_MULTI_PROCESS);
            } else {
                mSharedPreferences = context.getSharedPreferences("com.seldabex.dealshield", Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * Rebuilds the interceptor, OkHttp client, RestAdapter and apiInterface proxy; every request
     * method sends through the apiInterface made here, so later requests use the rebuilt client.
     */
    public void redefineInterceptor(Boolean addLocation) {

        //Set Request Interceptor
        requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The key is looked up on every request rather than captured once, so a token
                // stored by saveKey after ReLogin is sent on the replayed call without rebuilding
                // the adapter.
                String AccessKey = getAccessKey();
                // Before the first login nothing is stored and the header is simply left off.
                if (AccessKey != null) {
                    request.addHeader("User-token", AccessKey);
                }
            }
        };

        OkHttpClient ok = new OkHttpClient();
        // Only the connect timeout is set. The adapter below takes its base URL from the
        // dealshield.server system property when that is set, and otherwise from
        // DealShieldConstants.SERVER_NAME.
        ok.setConnectTimeout(10, TimeUnit.SECONDS);

        //Create Rest Adapter
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("dealshield.server", DealShieldConstants.SERVER_NAME))
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setClient(new OkClient(ok))
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        // BASIC logging sends the request line and the response status to logcat
                        // under the DealShield tag.
                        Log.d("DealShield", s);
                    }
                })
                .build();

        // Proxy whose methods map to the paths declared in APIInterface.
        apiInterface = restAdapter.create(APIInterface.class);
    }

    /**
     * Null when no token is stored; the interceptor then sends no header.
     */
    public String getAccessKey() {
        return mSharedPreferences.getString(ACCESS_KEY, null);
    }

    //API Calls
    public void Login(final String username, final String password, final APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {
            // Unlike the other request methods, Login does not record itself on the callback for
            // replay.
            Login l = new Login();
            l.password = password;
            l.username = username;
            apiInterface.Login(l, new Callback<APIResult>() {
                @Override
                public void success(APIResult apiResult, Response response) {
                    //Save In Shared Preferences for later use, once the server has accepted them
                    mSharedPreferences.edit().putString(USERNAME, username).commit();
                    mSharedPreferences.edit().putString(PASSWORD, password).commit();
                    // This stored pair is what ReLogin resends when a later call is rejected. The
                    // token itself is not stored here: ReLogin stores it through saveKey, and
                    // other callers would need to do the same.
                    cb.success(apiResult, response);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    cb.failure(retrofitError);
                }
            });
        } else {
            // No network: APICallback.failure closes the dialog opened above and, because the
            // error is null, shows the generic error text.
            cb.failure(null);
        }
    }

    /**
     * Typical request pattern: record the method and its arguments on cb so that APICallback.Run
     * can call it again after a fresh login, then send.
     */
    public void GetAuctions(APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // getMethod finds only public methods whose parameter types match exactly, so the
                // Class array must follow any change to this signature; if the lookup failed, the
                // request would still be sent but could not be replayed.
                Method meth = API.class.getMethod("GetAuctions", new Class[]{APICallback.class});
                cb.addCall(meth, new Object[]{cb});
            } catch (NoSuchMethodException e) {

            }

            // cb receives the response directly; APICallback.success only closes the dialog, so a
            // subclass must read the data.
            apiInterface.GetAuctions(cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetBuyerInformation(APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // Same record-then-send pattern as GetAuctions.
                Method meth = API.class.getMethod("GetBuyerInformation", new Class[]{APICallback.class});
                cb.addCall(meth, new Object[]{cb});
            } catch (NoSuchMethodException e) {

            }

            apiInterface.GetBuyerInformation(cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetDealerships(APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                Method meth = API.class.getMethod("GetDealerships", new Class[]{APICallback.class});
                cb.addCall(meth, new Object[]{cb});
            } catch (NoSuchMethodException e) {

            }

            // As with the other calls, the result goes straight to cb.
            apiInterface.GetDealerships(cb);
        } else {
            cb.failure(null);
        }
    }

    /**
     * The flag only decides whether a dialog opens. cb.showOverlay is left as it is, so the
     * callback may still call hideProgress, which does nothing when no dialog is loading.
     */
    public void GetPurchasedVehicles(APICallback cb, boolean showProgress) {

        //Show progress spinner
        if (showProgress) {
            showProgress();
        }

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // boolean.class matches the primitive parameter; the value is boxed in the
                // argument array, and Method.invoke unboxes it on replay.
                Method meth = API.class.getMethod("GetPurchasedVehicles", new Class[]{APICallback.class, boolean.class});
                cb.addCall(meth, new Object[]{cb, showProgress});
            } catch (NoSuchMethodException e) {

            }

            apiInterface.GetPurchasedVehicles(cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetVehiclesByVIN(String VIN, Boolean showProgess, APICallback cb) {

        // Setting cb.showOverlay below to the same flag keeps a background search from closing a
        // dialog opened by another call.
        if (showProgess) {
            showProgress();
        }

        //Only hide the spinner on completion if it was shown
        cb.showOverlay = showProgess;

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // Boolean.class, not boolean.class, because this parameter is declared with the
                // wrapper type.
                Method meth = API.class.getMethod("GetVehiclesByVIN", new Class[]{String.class, Boolean.class, APICallback.class});
                cb.addCall(meth, new Object[]{VIN, showProgess, cb});
            } catch (NoSuchMethodException e) {

            }

            //Create parameter object
            VehicleSearchParameters params = new VehicleSearchParameters();
            // Only vin is set; the other search fields keep their defaults.
            params.vin = VIN;
            apiInterface.GetAuctionVehicles(params, cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetVehiclesByAuction(String auction, int lane, Boolean showSpinner, APICallback cb) {

        //Show progress spinner
        if (showSpinner) {
            showProgress();
        }

        //Only hide the spinner on completion if it was shown
        cb.showOverlay = showSpinner;

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // int.class for the primitive lane; the boxed Integer in the argument array is
                // unboxed again by invoke.
                Method meth = API.class.getMethod("GetVehiclesByAuction", new Class[]{String.class, int.class, Boolean.class, APICallback.class});
                cb.addCall(meth, new Object[]{auction, lane, showSpinner, cb});
            } catch (NoSuchMethodException e) {

            }

            VehicleSearchParameters params = new VehicleSearchParameters();
            params.auction = auction;
            // The lane is sent as text; for example, lane 3 is sent as "3".
            params.lane = String.valueOf(lane);

            apiInterface.GetAuctionVehicles(params, cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetQuote(int VehicleID, Integer Price, APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            // With no dealership selected, the call fails with null before anything is recorded.
            // That closes the dialog and shows the generic error.
            if (getDealership() == null) {
                cb.failure(null);
            } else {

                //Save Call
                try {
                    Method meth = API.class.getMethod("GetQuote", new Class[]{int.class, Integer.class, APICallback.class});
                    cb.addCall(meth, new Object[]{VehicleID, Price, cb});
                } catch (NoSuchMethodException e) {

                }

                //Create parameter object
                QuoteRequestParameters params = new QuoteRequestParameters();
                // getDealership parses the stored JSON a second time here to read dealerNumber.
                params.DealershipID = getDealership().dealerNumber;
                params.VehicleID = Integer.toString(VehicleID);
                // A null Price leaves params.Price at whatever QuoteRequestParameters gives it.
                // For example, GetQuote(42, null, cb) sets only DealershipID and VehicleID "42".
                if (Price != null) {
                    params.Price = Price;
                }
                apiInterface.GetQuote(params, cb);
            }
        } else {
            cb.failure(null);
        }
    }

    public void BuyGuaranteePurchases(Offer[] offers, APICallback cb) {

        Gson gson = new Gson();
        // The array is wrapped in an Offers object, so the request body is a JSON object that
        // contains the array rather than a bare array.
        Offers offersBody = new Offers();
        offersBody.offers = offers;

        gson.toJson(offersBody);

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                // The raw Offer[] is recorded, not offersBody, because a replay calls this method
                // again and it builds the wrapper anew.
                Method meth = API.class.getMethod("BuyGuaranteePurchases", new Class[]{Offer[].class, APICallback.class});
                cb.addCall(meth, new Object[]{offers, cb});
            } catch (NoSuchMethodException e) {

            }

            apiInterface.BuyGuaranteePurchases(offersBody, cb);
        } else {
            cb.failure(null);
        }
    }

    public void GetStaticPage(String pageName, APICallback cb) {

        //Show progress spinner
        showProgress();

        //Check to see if we are connected to the internet
        if (isNetworkConnected()) {

            //Save Call
            try {
                Method meth = API.class.getMethod("GetStaticPage", new Class[]{String.class, APICallback.class});
                cb.addCall(meth, new Object[]{pageName, cb});
            } catch (NoSuchMethodException e) {

            }

            // pageName is the whole request body. Retrofit passes it through the adapter's
            // converter, which is Gson by default, so it is sent as a JSON string.
            apiInterface.GetStaticPage(pageName, cb);
        } else {
            cb.failure(null);
        }
    }

    /**
     * Logs in again with the stored credentials. On success it stores the new token and replays
     * cb's recorded call through Run; if the credentials are missing or the login fails, it calls
     * KickToLogin.
     */
    public void ReLogin(final APICallback cb) {

        if (getUsername() != null && getPassword() != null) {

            //Create Login callback
            APICallback loginResults = new APICallback(this) {
                @Override
                public void success(APIResult results, Response response) {
                    super.success(results, response);
                    // The token must be stored before Run, because the interceptor reads it when
                    // the replayed request is built.
                    api.saveKey(results.user.token);
                    // Run calls the original request method again with its original arguments, so
                    // that method shows its dialog and records itself again.
                    cb.Run();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    KickToLogin();
                }
            };

            // Login opens its own dialog; super.success in the override above closes it.
            Login(getUsername(), getPassword(), loginResults);
        } else {
            KickToLogin();
        }
    }

    /**
     * Does nothing without a context. Otherwise it wipes every stored preference, including the
     * cart and dealership choices, and then opens MainActivity.
     */
    public void KickToLogin() {
        if (context != null) {
            clearCredentials();
            Intent i = new Intent(context, MainActivity.class);
            context.startActivity(i);
        }
    }

    public void saveKey(String accessKey) {
        mSharedPreferences.edit().putString(ACCESS_KEY, accessKey).commit();
    }

    public String getUsername() {
        return mSharedPreferences.getString(USERNAME, null);
    }

    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, null);
    }

    public void clearCredentials() {

        // clear() removes every key in the file: access key, credentials, cart, dealerships,
        // locations and lane.
        mSharedPreferences.edit().clear().commit();
    }

    /**
     * With nothing stored, Gson returns null for a null string and an empty list is returned. The
     * list is a new mutable copy, so changes persist only through addToCart, removeFromCart or
     * clearCart.
     */
    public ArrayList<CartItem> getCart() {
        Gson gson = new Gson();
        CartItem[] items = gson.fromJson(mSharedPreferences.getString(CART, null), CartItem[].class);
        return (items == null) ? new ArrayList<CartItem>() : new ArrayList<CartItem>(Arrays.asList(items));
    }

    private void saveCart(ArrayList<CartItem> items) {
        Gson gson = new Gson();
        // Stored as a JSON array so getCart can read it back as CartItem[].
        CartItem[] item_array = items.toArray(new CartItem[items.size()]);
        mSharedPreferences.edit().putString(CART, gson.toJson(item_array)).commit();
    }

    /**
     * Upserts by VehicleID. For a cart [A(id 5)], adding B(id 5) gives [B], while adding C(id 7)
     * gives [A, C].
     */
    public void addToCart(CartItem item) {
        ArrayList<CartItem> items = getCart();
        Boolean found = false;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // The loop does not stop at a match, so every entry with this VehicleID is replaced.
            if (items.get(i).VehicleID == item.VehicleID) {

                //update entry
                items.set(i, item);
                found = true;
            }
        }

        if (!found) {
            //new entry, add
            items.add(item);
        }

        saveCart(items);
    }

    public void clearCart() {
        saveCart(new ArrayList<CartItem>());
    }

    /**
     * Removes only the first entry whose VehicleID matches; when none matches, nothing is written.
     */
    public void removeFromCart(CartItem item) {

        ArrayList<CartItem> items = getCart();
        int toRemove = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).VehicleID == item.VehicleID) {
                toRemove = i;
                break;
            }
        }

        if (toRemove > -1) {
            items.remove(toRemove);
            saveCart(items);
        }
    }

    /**
     * Stores d as the current dealership, then rebuilds the recent list as d plus at most one
     * earlier entry, skipping any entry with d's dealerNumber. For recent [X, Y], choosing Y gives
     * [Y, X], and then choosing Z gives [Z, Y].
     */
    public void setDealership(Dealership d) {
        Gson gson = new Gson();
        //Set as current
        mSharedPreferences.edit().putString(DEALERSHIP, gson.toJson(d)).commit();

        //Add to list
        Dealership[] recent = this.getRecentDealerships();

        ArrayList<Dealership> new_list = new ArrayList<>();
        new_list.add(d);
        for (int i = 0; i < recent.length; i++) {

            //Skip if this is the current dealership
            if (recent[i].dealerNumber.equals(d.dealerNumber)) {
                continue;
            }

            //Add to list
            new_list.add(recent[i]);

            //Keep at most two entries
            if (new_list.size() == 2) {
                break;
            }
        }

        mSharedPreferences.edit().putString(DEALERSHIPS, gson.toJson(new_list)).commit();
    }

    /**
     * Newest first; returns an empty array rather than null when nothing is stored.
     */
    public Dealership[] getRecentDealerships() {
        String dealerships = mSharedPreferences.getString(DEALERSHIPS, null);
        Gson gson = new Gson();
        Dealership[] d = gson.fromJson(dealerships, Dealership[].class);

        //Nothing saved yet
        if (d == null) {
            d = new Dealership[0];
        }

        return d;
    }

    /**
     * Null when no dealership has been set; GetQuote checks for this.
     */
    public Dealership getDealership() {
        String dealership = mSharedPreferences.getString(DEALERSHIP, null);
        Gson gson = new Gson();
        return gson.fromJson(dealership, Dealership.class);
    }

    /**
     * Same two-entry recent list as setDealership, except that entries are matched with == on id.
     * For recent [P, Q], choosing Q gives [Q, P].
     */
    public void setLocation(Auction a) {
        Gson gson = new Gson();
        //Set as current
        mSharedPreferences.edit().putString(LOCATION, gson.toJson(a)).commit();

        //Add to list
        Auction[] recent = this.getRecentLocations();

        ArrayList<Auction> new_list = new ArrayList<>();
        new_list.add(a);
        for (int i = 0; i < recent.length; i++) {

            //Skip if this is the current location
            if (recent[i].id == a.id) {
                continue;
            }

            //Add to list
            new_list.add(recent[i]);

            //Keep at most two entries
            if (new_list.size() == 2) {
                break;
            }
        }

        mSharedPreferences.edit().putString(LOCATIONS, gson.toJson(new_list)).commit();
    }

    /**
     * Newest first; returns an empty array when nothing is stored.
     */
    public Auction[] getRecentLocations() {
        String locations = mSharedPreferences.getString(LOCATIONS, null);
        Gson gson = new Gson();
        Auction[] a = gson.fromJson(locations, Auction[].class);

        //Nothing saved yet
        if (a == null) {
            a = new Auction[0];
        }

        return a;
    }

    /**
     * Null until setLocation has been called.
     */
    public Auction getLocation() {
        String location = mSharedPreferences.getString(LOCATION, null);
        Gson gson = new Gson();
        return gson.fromJson(location, Auction.class);
    }

    public void setLane(int lane) {
        mSharedPreferences.edit().putInt(LANE, lane).commit();
    }

    public void clearLane() {
        Gson gson = new Gson();
        mSharedPreferences.edit().remove(LANE).commit();
    }

    /**
     * Returns 0 when no lane is stored, for example after clearLane.
     */
    public int getLane() {
        Gson gson = new Gson();
        return mSharedPreferences.getInt(LANE, 0);
    }

    /**
     * While a dialog is open, further calls do nothing. Overlapping requests therefore share one
     * dialog, and the first hideProgress closes it.
     */
    public void showProgress() {
        if (context != null && loading == false) {
            progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.loading));
            loading = true;
        }
    }

    public void hideProgress() {
        // loading is reset only after a dismiss, so the next showProgress can open a new dialog.
        if (context != null && loading == true && progressDialog != null) {
            progressDialog.dismiss();
            loading = false;
        }
    }

    /**
     * Counts the presence of an active network as connected; the request methods use this to call
     * failure with null instead of sending. A non-null context is required.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * A null result comes from the offline and no-dealership paths and shows the generic string;
     * otherwise the result's error text is shown.
     */
    public void showError(APIResult err) {
        if (context != null) {

            String errorString = null;
            if (err == null) {
                errorString = context.getResources().getString(R.string.generic_error);
            } else {
                errorString = err.error;
            }

            Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
        }
    }
}

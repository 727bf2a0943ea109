/*
 * List adapter for purchased vehicles, in which rows whose id is -1 act as section headers that
 * show the make text. For every other row, getView fills labels from the Vehicle. It then looks
 * the vehicle up in the cart from the API and shows either the default 7-day, 250-mile price on
 * white or the chosen days-and-miles price on green. When offer_type is not positive it shows a
 * not-eligible notice instead. Taps on the add button and on the price box report the row position
 * to the owning fragment.
 */
package com.seldabex.dealshield.purchase;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.API.API;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Vehicle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchasedVehiclesAdapter extends ArrayAdapter<Vehicle>{
    private LayoutInflater mInflater;
    private Context context;
    private List<Vehicle> items;
    NumberFormat formatter;

    API api;
    /**
     * Receives the add-button and price-box taps, each with the tapped row's position.
     */
    PurchasedVehiclesFragment purchasedVehiclesFragment;
    ArrayList<CartItem> cart;

    public PurchasedVehiclesAdapter(Context context, List<Vehicle> items, PurchasedVehiclesFragment purchasedVehiclesFragment) {
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
        formatter = NumberFormat.getIntegerInstance();
        this.context = context;
        this.items = items;
        // Each adapter makes its own API object, which getView uses only to read the cart.
        this.api = new API();
        this.purchasedVehiclesFragment = purchasedVehiclesFragment;
    }

    /**
     * These fields hold the views of the row being built; each getView call rebinds them, so code
     * outside getView cannot rely on which row they point to.
     */
    @InjectView(R.id.not_eligible) TextView mNotEligible;

    @InjectView(R.id.button) LinearLayout mButton;
    @InjectView(R.id.header) TextView mHeader;
    @InjectView(R.id.header_stroke) View mHeaderStroke;
    @InjectView(R.id.location) TextView mLocation;
    @InjectView(R.id.dealership) TextView mDealership;
    @InjectView(R.id.ymm) TextView mYmm;
    @InjectView(R.id.purchase_price) TextView mPurchasePrice;
    @InjectView(R.id.vin) TextView mVin;
    @InjectView(R.id.odometer) TextView mOdometer;

    @InjectView(R.id.non_header) LinearLayout mNonHeader;
    @InjectView(R.id.days) ImageView mDays;
    @InjectView(R.id.miles) ImageView mMiles;
    @InjectView(R.id.estimate) TextView mEstimate;
    @InjectView(R.id.estimate_image) ImageView mEstimateImage;
    @InjectView(R.id.estimate_wrapper) LinearLayout mEstimateWrapper;
    @InjectView(R.id.divider) View mDivider;
    @InjectView(R.id.btn_add) TextView mBtnAdd;
    @InjectView(R.id.terms_wrapper) LinearLayout mTermsWrapper;

    @InjectView(R.id.shadow) View mShadow;
    @InjectView(R.id.shadow1) View mShadow1;
    @InjectView(R.id.shadow2) View mShadow2;

    /**
     * A new row is inflated on every call and convertView is ignored, so visibility changes made
     * for one row never carry over into another.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cart is fetched again on each call, so a cart change shows the next time the list
        // redraws its rows.
        cart = api.getCart();

        View rowView = mInflater.inflate(R.layout.listitem_purchased_vehicles, parent, false);
        ButterKnife.inject(this, rowView);

        final Vehicle car = items.get(position);

        // if this is a header row
        if (car.id==-1) {
            // Header rows reuse the make field as the section title, and everything below the
            // header is hidden.
            mHeader.setText(car.make);
            mHeader.setVisibility(View.VISIBLE);
            mHeaderStroke.setVisibility(View.VISIBLE);
            mNonHeader.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE); // hide divider
        } else {
            // set labels
            mLocation.setText(car.positionWithAuction());
            mDealership.setText(car.dealer_name);
            mYmm.setText(car.make_model());
            // vehicle_purchase_price is rounded and grouped, so 15250 becomes $15,250; a null
            // value makes format throw.
            mPurchasePrice.setText("$" + formatter.format(car.vehicle_purchase_price));
            // vin8 wraps the last eight VIN characters in bold markup, which Html.fromHtml
            // renders.
            mVin.setText(Html.fromHtml(context.getResources().getString(R.string.vin) + ": " + car.vin8()));
            mOdometer.setText(context.getResources().getString(R.string.odometer) + ": " + car.odometer());

            // offer_type is unboxed here, so a null value throws NullPointerException. A value of
            // 0 or less takes the not-eligible branch.
            if (car.offer_type > 0) {
                // has the user changed the default selected option?
                CartItem cartInfo = null;
                // Linear search for the first cart entry with this vehicle's id; any later
                // duplicate in the cart is ignored.
                for (int i = 0; i < cart.size(); i++) {
                    if (cart.get(i).VehicleID == car.id) {
                        cartInfo = cart.get(i);
                        break;
                    }
                }

                // With no cart entry the default option is shown: the 7-day, 250-mile price and
                // grid images on a white box with a grey plus.
                if (cartInfo == null) {
                    // gray option
                    mBtnAdd.setText(context.getResources().getString(R.string.tap_to_edit));
                    mEstimateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.grayplus));
                    mEstimate.setText("$" + formatter.format(car.price_250_by_7));
                    mEstimate.setTextColor(context.getResources().getColor(R.color.black));
                    mEstimateWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
                    mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_7));
                    mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
                } else {
                    // green selected option
                    mBtnAdd.setText(context.getResources().getString(R.string.tap_to_edit));
                    mEstimateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.whitecheck));
                    mEstimateWrapper.setBackgroundColor(context.getResources().getColor(R.color.green));
                    mEstimate.setTextColor(context.getResources().getColor(R.color.white));

                    // which one?
                    if (cartInfo.Days == 7) {
                        mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_7));
                        if (cartInfo.Miles == 250) {
                            mEstimate.setText("$" + formatter.format(car.price_250_by_7));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
                        } else if (cartInfo.Miles == 500) {
                            mEstimate.setText("$" + formatter.format(car.price_500_by_7));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
                        }
                    } else if (cartInfo.Days == 14) {
                        mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_14));
                        if (cartInfo.Miles == 250) {
                            mEstimate.setText("$" + formatter.format(car.price_250_by_14));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
                        } else if (cartInfo.Miles == 500) {
                            mEstimate.setText("$" + formatter.format(car.price_500_by_14));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
                        }
                    } else if (cartInfo.Days == 21) {
                        mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_21));
                        if (cartInfo.Miles == 250) {
                            mEstimate.setText("$" + formatter.format(car.price_250_by_21));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
                        } else if (cartInfo.Miles == 500) {
                            mEstimate.setText("$" + formatter.format(car.price_500_by_21));
                            mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
                        }
                    }

                }

            } else {
                // not eligible (offer_type was 0 or less)
                mShadow.setVisibility(View.GONE);
                mShadow1.setVisibility(View.GONE);
                mShadow2.setVisibility(View.GONE);

                // Only the notice stays visible. The add button, price box and terms are set to
                // GONE, so the click listeners attached below never fire for this row.
                mNotEligible.setVisibility(View.VISIBLE);
                mBtnAdd.setVisibility(View.GONE);
                mEstimateWrapper.setVisibility(View.GONE);
                mTermsWrapper.setVisibility(View.GONE);
            }
        }



        // The final position is captured, so each tap reports the index of its own row in items
        // even after the fields are rebound for later rows.
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchasedVehiclesFragment.buttonPressed(position);
            }
        });

        // Tapping the price box calls quoteButtonPressed instead of buttonPressed, with the same
        // position.
        mEstimateWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchasedVehiclesFragment.quoteButtonPressed(position);
            }
        });

        return rowView;
    }
}

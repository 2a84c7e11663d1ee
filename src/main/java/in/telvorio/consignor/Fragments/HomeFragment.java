/*
 * Builds the home screen: six tiles sized from the display, each opening another screen of the
 * app. All tiles share one LayoutParams of half the display width by a quarter of its height, with
 * mirrored padding on alternate tiles. A tile tap starts the matching activity and finishes the
 * host activity. The view setup also reads the stored device id and account id from shared
 * preferences into fields.
 */
package in.telvorio.consignor.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.telvorio.consignor.ApproveOrder.ApproveOrderActivity;
import in.telvorio.consignor.CreateOrder.CreateOrderActivity;
import in.telvorio.consignor.CreatePrj.ProjectViewActivity;
import in.telvorio.consignor.MainActivities.LocateTrucksActivity;
import in.telvorio.consignor.MyOrders.OrderViewActivity;
import in.telvorio.consignor.MyProfile.MyProfileActivity;
import in.telvorio.consignor.Others.Constants;
import in.telvorio.consignor.R;

public class HomeFragment extends Fragment implements View.OnClickListener{

    String TAG="", imei = "", pref_imei = "", cuniq = "", devid="";
    LinearLayout createprj,createorder,myorders,approveorder,myprofile,locatetruck;
    SharedPreferences sharedpreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home,container,false);
        TAG = HomeFragment.class.getSimpleName();


        // getSize reports the display size in pixels, which can exclude system decor such as the
        // navigation bar.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // On a 1080 by 1920 display each tile becomes 540 by 480 pixels, so two tiles side by side
        // fill the full width.
        int height = size.y;


        // divw and divh only feed the log. The tile size uses width and height below.
        int divw=width/2;
        int divh=height/3;

        Log.e("height",width+","+height);
        Log.e("divided",divw+","+divh);

        // each tile takes half the screen width and a quarter of its height
        final LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(width/2, height/4);

        createprj = v.findViewById(R.id.home_createprj);
        // The same LayoutParams object is set on all six tiles, so changing it after this point
        // resizes every tile together.
        createprj.setLayoutParams(layoutparams);
        // Padding is in pixels: 10 left and 5 right here, mirrored as 5 and 10 on the next tile,
        // so two tiles placed side by side show 10 pixels at each outer edge and 5 plus 5 between
        // them.
        createprj.setPadding(10,0,5,0);
        createprj.setOnClickListener(this);

        createorder = v.findViewById(R.id.home_creatorder);
        createorder.setLayoutParams(layoutparams);
        createorder.setPadding(5,0,10,0);
        createorder.setOnClickListener(this);


        myorders = v.findViewById(R.id.home_myorders);
        myorders.setLayoutParams(layoutparams);
        myorders.setPadding(10,0,5,0);
        myorders.setOnClickListener(this);

        approveorder = v.findViewById(R.id.home_approve);
        approveorder.setLayoutParams(layoutparams);
        approveorder.setPadding(5,0,10,0);
        approveorder.setOnClickListener(this);

        myprofile = v.findViewById(R.id.home_myprofile);
        myprofile.setLayoutParams(layoutparams);
        myprofile.setPadding(10,0,5,0);
        myprofile.setOnClickListener(this);

        locatetruck = v.findViewById(R.id.home_locatetruck);
        locatetruck.setLayoutParams(layoutparams);
        locatetruck.setPadding(5,0,10,0);
        locatetruck.setOnClickListener(this);
        sharedpreferences = getActivity().getSharedPreferences(Constants.prefs, Context.MODE_PRIVATE);


        // getString returns the empty default when no device id has been stored, so pref_imei
        // becomes empty in that case.
        imei = sharedpreferences.getString(Constants.pref_imei,"");
        if(imei==null){
            pref_imei = "000000000000000";
        }
        else{
            pref_imei = imei;
        }
        cuniq = sharedpreferences.getString(Constants.pref_cuniq,"");

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

    }

    @Override
    public void onClick(View v) {

        // Each case starts its screen and then finishes the host activity, so pressing Back in the
        // new screen does not return to this home screen.
        int id = v.getId();
        switch (id)
        {
            case R.id.home_createprj:
                // getContext() is the host activity here, which is why it can be cast to Activity
                // and finished.
                Intent intent = new Intent(getContext(),ProjectViewActivity.class);
                startActivity(intent);
                ((Activity) getContext()).finish();
                break;
            case R.id.home_creatorder:
                Intent intent1 = new Intent(getContext(),CreateOrderActivity.class);
                startActivity(intent1);
                ((Activity) getContext()).finish();
                break;
            case R.id.home_myorders:
                Intent intent2 = new Intent(getContext(),OrderViewActivity.class);
                startActivity(intent2);
                ((Activity) getContext()).finish();
                break;
            case R.id.home_approve:
                Intent intent3 = new Intent(getContext(),ApproveOrderActivity.class);
                startActivity(intent3);
                ((Activity) getContext()).finish();
                break;
            case R.id.home_myprofile:
                Intent intent4 = new Intent(getContext(),MyProfileActivity.class);
                startActivity(intent4);
                ((Activity) getContext()).finish();
                break;

            case R.id.home_locatetruck:
                Intent intent5 = new Intent(getContext(),LocateTrucksActivity.class);
                startActivity(intent5);
                ((Activity) getContext()).finish();
                break;

        }
    }
}

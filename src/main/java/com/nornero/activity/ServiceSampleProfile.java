/*
 * Shows a profile-style screen with two rows of tab labels and a horizontal strip of photos.
 * onCreate wires the views in init and builds a PhotosListAdapter over the list field. getData
 * then fills that list with seven fixed entries and only afterwards attaches the adapter to the
 * RecyclerView. The tab labels change only text colours and indicator visibility; none of them
 * alters the list or reloads the strip.
 */
package com.nornero.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornero.R;
import com.nornero.adapter.PhotosListAdapter;
import com.nornero.model.ProductMainClass;
import com.nornero.utils.CustomItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceSampleProfile extends AppCompatActivity {
    /**
     * photos, Info, MyService and MyProduct form one tab row that is recoloured on click; Kids,
     * Coomerical, More and Candide form a second row, each tied to one of view1 to view4.
     */
    TextView photos,MyProduct,MyService,Info,Coomerical,More,Kids,Candide;
    /**
     * Indicators under the second-row labels: Candide shows view1, Kids view2, Coomerical view3
     * and More view4.
     */
    View view1,view2,view3,view4;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private PhotosListAdapter adapter;
    private ImageView img_back;
    private List<ProductMainClass> list = new ArrayList<>();
    /**
     * Set to the activity in onCreate and handed to the layout manager and the adapter.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_sample_profile2);
        context=this;
        init();
        // The adapter is created while the list is still empty; it is attached only at the end of
        // getData, after the list holds its entries.
        adapter = new PhotosListAdapter(context, list, new CustomItemClickListener() {
            // Taps on a photo reach this handler and are ignored.
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        getData();
    }

    /**
     * Looks up every view and installs the click handlers; findViewById needs the layout set by
     * setContentView, so onCreate calls this after it.
     */
    private void init() {
        photos=findViewById(R.id.photos);
        img_back=findViewById(R.id.img_back);
        MyProduct=findViewById(R.id.MyProduct);
        MyService=findViewById(R.id.MyService);
        Coomerical=findViewById(R.id.Coomerical);
        More=findViewById(R.id.More);
        Info=findViewById(R.id.Info);
        Kids=findViewById(R.id.Kids);
        view1=findViewById(R.id.view);
        view2=findViewById(R.id.view2);
        view3=findViewById(R.id.view3);
        view4=findViewById(R.id.view4);
        Candide=findViewById(R.id.Candide);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView=findViewById(R.id.recyclerView);
        // Horizontal and not reversed, so photos run left to right in list order.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each first-row handler makes its own label opaque red (0xffff0000) and the other three
        // opaque black (0xff000000), so after any click exactly one label in the row is red.
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setTextColor(0xffff0000);
                Info.setTextColor(0xff000000);
                MyService.setTextColor(0xff000000);
                MyProduct.setTextColor(0xff000000);
            }
        });
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setTextColor(0xff000000);
                Info.setTextColor(0xffff0000);
                MyService.setTextColor(0xff000000);
                MyProduct.setTextColor(0xff000000);
            }
        });
        MyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setTextColor(0xff000000);
                Info.setTextColor(0xff000000);
                MyService.setTextColor(0xffff0000);
                MyProduct.setTextColor(0xff000000);
            }
        });
        MyProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setTextColor(0xff000000);
                Info.setTextColor(0xff000000);
                MyService.setTextColor(0xff000000);
                MyProduct.setTextColor(0xffff0000);
            }
        });
        // Each second-row handler shows only its own indicator and hides the other three with
        // INVISIBLE rather than GONE, so hidden indicators keep their space and the row does not
        // shift.
        Kids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.VISIBLE);
                view3.setVisibility(View.INVISIBLE);
                view4.setVisibility(View.INVISIBLE);
            }
        });
        Coomerical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.INVISIBLE);
            }
        });
        More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                view3.setVisibility(View.INVISIBLE);
                view4.setVisibility(View.VISIBLE);
            }
        });
        Candide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                view3.setVisibility(View.INVISIBLE);
                view4.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Builds seven ProductMainClass entries, setting only the full image and thumbnail fields and
     * giving both the same link. Some links repeat, so the strip shows the same picture twice: the
     * first and sixth entries match, as do the third and seventh.
     */
    private void getData() {
        ProductMainClass pmc=new ProductMainClass();
        pmc.setImage1_url("http://webneel.com/daily/sites/default/files/images/daily/09-2014/5-candid-photography.jpg");
        pmc.setThumb1_url("http://webneel.com/daily/sites/default/files/images/daily/09-2014/5-candid-photography.jpg");
        list.add(pmc);

        ProductMainClass pmc1=new ProductMainClass();
        pmc1.setImage1_url("https://i.pinimg.com/236x/03/fa/a8/03faa8271906ea813f3cfb0bc5f9dc84--beautiful-smile-beautiful-children.jpg");
        pmc1.setThumb1_url("https://i.pinimg.com/236x/03/fa/a8/03faa8271906ea813f3cfb0bc5f9dc84--beautiful-smile-beautiful-children.jpg");
        list.add(pmc1);
        ProductMainClass pmc2=new ProductMainClass();
        pmc2.setImage1_url("https://n7tpw52zdt-flywheel.netdna-ssl.com/wp-content/uploads/2018/03/candid46.png");
        pmc2.setThumb1_url("https://n7tpw52zdt-flywheel.netdna-ssl.com/wp-content/uploads/2018/03/candid46.png");
        list.add(pmc2);
        ProductMainClass pmc3=new ProductMainClass();
        pmc3.setImage1_url("https://i.amz.mshcdn.com/MnpUmB5gXYMCO_SvKFrZspYzuEY=/fit-in/850x850/https%3A%2F%2Fmashable.com%2Fwp-content%2Fgallery%2Fphoto-challenge-candid-shots%2Fandress-koolsandressfaster-higher-cuter.jpg");
        pmc3.setThumb1_url("https://i.amz.mshcdn.com/MnpUmB5gXYMCO_SvKFrZspYzuEY=/fit-in/850x850/https%3A%2F%2Fmashable.com%2Fwp-content%2Fgallery%2Fphoto-challenge-candid-shots%2Fandress-koolsandressfaster-higher-cuter.jpg");
        list.add(pmc3);
        ProductMainClass pmc4=new ProductMainClass();
        pmc4.setImage1_url("https://speckyboy.com/wp-content/uploads/2012/05/BCPCC10.jpg");
        pmc4.setThumb1_url("https://speckyboy.com/wp-content/uploads/2012/05/BCPCC10.jpg");
        list.add(pmc4);
        ProductMainClass pmc5=new ProductMainClass();
        pmc5.setImage1_url("http://webneel.com/daily/sites/default/files/images/daily/09-2014/5-candid-photography.jpg");
        pmc5.setThumb1_url("http://webneel.com/daily/sites/default/files/images/daily/09-2014/5-candid-photography.jpg");
        list.add(pmc5);
        ProductMainClass pmc6=new ProductMainClass();
        pmc6.setImage1_url("https://n7tpw52zdt-flywheel.netdna-ssl.com/wp-content/uploads/2018/03/candid46.png");
        pmc6.setThumb1_url("https://n7tpw52zdt-flywheel.netdna-ssl.com/wp-content/uploads/2018/03/candid46.png");
        list.add(pmc6);
        // Attaching after all seven adds gives the strip its full content on the first layout,
        // with no change notification needed.
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Shows one TV show's name, thumbnail and episode list. The show is read once from the Realtime
 * Database under tv_show, keyed by the "tvs" intent extra. Episode names are sorted and matched to
 * their url and "normal" values. Tapping an episode opens a video player or a post viewer, but
 * only for VIP users.
 */
package com.ralretec.RealKittLight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Epis extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epis);
        final String id=getIntent().getStringExtra("tvs");
        final ListView eplist= findViewById(R.id.ep_list);
        final TextView tnm= findViewById(R.id.tname);
        final ImageView tvb= findViewById(R.id.tv_back);
        ServerSide.fdb.child(GlobalDetails.server).child("tv_show").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    // The snapshot is read as a map with "name", "thumb" and an optional
                    // "episodes" map.
                    Map<String, Object> tdet= (HashMap<String, Object>) dataSnapshot.getValue();
                    tnm.setText(tdet.get("name").toString());
                    final Map<String, Map<String, Object>> eps= (HashMap<String, Map<String, Object>>) tdet.get("episodes");
                    final ArrayList<String> epss=new ArrayList<>();
                    final Map<String,Object[]>vids=new HashMap<>();
                    // A show may have no episodes yet
                    if(eps!=null){
                        for(Map<String,Object> e:eps.values()){
                            epss.add((String)e.get("name"));
                            // Episodes are looked up by name, so two episodes with the same name
                            // both appear in the list but open the one stored last.
                            vids.put((String)e.get("name"), new Object[]{e.get("url"),e.get("normal")});
                        }
                    }
                    // This is a plain string sort, so "Ep 10" comes before "Ep 2".
                    Collections.sort(epss);
                    Picasso.get().load(Uri.parse(tdet.get("thumb").toString())).into(tvb);

                    eplist.setAdapter(new ArrayAdapter(Epis.this,android.R.layout.simple_list_item_1,epss));

                    eplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The VIP check runs on each tap, so non-VIP users still see the list.
                            if(GlobalDetails.vip_user){
                                Object[]o=vids.get(epss.get(position));
                                // A non-null "normal" value opens the episode url as a video in
                                // VideoP. Otherwise the url goes to PostViewer.
                                if(o[1]!=null){
                                    startActivity(new Intent(Epis.this,VideoP.class).putExtra("path",o[0].toString()));
                                }else{
                                    startActivity(new Intent(Epis.this,PostViewer.class).putExtra("ipath",o[0].toString()));
                                }
                            }else{
                                Toast.makeText(Epis.this,"Vip required",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}

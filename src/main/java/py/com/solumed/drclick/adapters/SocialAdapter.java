/*
 * Shows a list of social network cards, each with a title and a logo, and opens the matching page
 * when a card is tapped. The tipo code of the tapped entry picks one of the four ir methods. Each
 * of them first checks whether the network's app is installed and opens the page in it; otherwise
 * it opens the web address in whatever handles it. The activity given to the constructor starts
 * every one of these intents.
 */
package py.com.solumed.drclick.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import py.com.solumed.drclick.R;
import py.com.solumed.drclick.models.commons.Social;

public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.ProgramaViewHolder> {

    /**
     * Read by position in onBindViewHolder; its size is the item count.
     */
    ArrayList<Social> programas;
    /**
     * Used for the package checks and to start every intent.
     */
    Activity activity;

    public SocialAdapter(ArrayList<Social> programas, Activity activity) {
        this.programas = programas;
        this.activity = activity;
    }

    @Override
    public SocialAdapter.ProgramaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_sociales, viewGroup, false);
        SocialAdapter.ProgramaViewHolder carVH = new SocialAdapter.ProgramaViewHolder(v);
        return carVH;
    }

    @Override
    public void onBindViewHolder(SocialAdapter.ProgramaViewHolder programaViewHolder, int i) {
        final Social programa = programas.get(i);
        programaViewHolder.titulo.setText(programa.getTitulo());
        // getLogo is used as a drawable resource id.
        programaViewHolder.fondo.setImageResource(programa.getLogo());

        // Only the codes "f", "t", "i" and "y" are handled, compared case-sensitively; any other
        // code makes the tap do nothing.
        programaViewHolder.cvSocial.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                System.out.println(programa.getTipo());
                if(programa.getTipo().equals("f")){
                    irFacebook();
                } else if(programa.getTipo().equals("t")){
                    irTwitter();
                }else if(programa.getTipo().equals("i")){
                    irInstagram();
                } else if(programa.getTipo().equals("y")){
                    irYoutube();
                }
            }

        });


    }

    @Override
    public int getItemCount() {
        return programas.size();
    }

    public static class ProgramaViewHolder extends RecyclerView.ViewHolder {
        private ImageView fondo;
        private TextView titulo;
        private CardView cvSocial;

        public ProgramaViewHolder(View itemView) {
            super(itemView);

            fondo =(ImageView) itemView.findViewById(R.id.imgSocialcv);
            titulo =(TextView) itemView.findViewById(R.id.etSocialcv);
            cvSocial =(CardView) itemView.findViewById(R.id.cvSocial);
        }
    }

    /**
     * getPackageInfo throws when the package is absent, which skips the app link and drops to the
     * catch. An app that is installed but cannot handle the link also ends there, since
     * startActivity throws inside the same try.
     */
    public void irFacebook(){
        System.out.println("Debe ir a facebook");
        try {
            activity.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + "100000000000001")); //Trys to make intent with FB's URI
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/clinicapp"));  //catches and opens a url to the desired page
            activity.startActivity(intent);
        }

    }

    /**
     * Same pattern as irFacebook: the app link opens the profile by screen name, and the fallback
     * opens the web profile.
     */
    public void irTwitter(){
        //Try Twitter
        try {
            activity.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.twitter.android", 0); //Checks if Twitter is even installed.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name="
                            + "clinicapp"));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.twitter.com/clinicapp"));
            activity.startActivity(intent);
        }

    }

    /**
     * Unlike the others, the app link targets a single video id while the web fallback opens the
     * user's channel, so the two paths lead to different pages.
     */
    public void irYoutube(){
        //Try Youtube
        try {
            activity.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.google.android.youtube", 0); //Checks if Youtube is even installed.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube://" + "aBcDeFgHiJk"));  //Trys to make intent with YouTube's URI
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/user/" + "clinicapp"));   //catches and opens a url to the desired page
            activity.startActivity(intent);
        }
    }

    /**
     * The app branch uses an ordinary http address rather than a custom scheme, so the system
     * picks which app or browser opens it; the installed check only decides between this address
     * and the fallback one.
     */
    public void irInstagram(){
        //Try Instagram
        try {
            activity.getApplicationContext().getPackageManager()
                    .getPackageInfo("com.instagram.android", 0); //Checks if Instagram is even installed.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/_u/" + "clinicapp")); //Trys to make intent with Instagram's URI
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/" + "clinicapp/"));    //catches and opens a url to the desired page
            activity.startActivity(intent);
        }
    }

}

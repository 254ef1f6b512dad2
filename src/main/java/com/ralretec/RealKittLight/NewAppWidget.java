/*
 * Drives a home-screen widget with five shortcut slots, each backed by a stored command under the
 * keys "cmd1" to "cmd5" that either dials a code, opens a web address or launches an installed
 * app. onUpdate and onReceive both fill one shared RemoteViews with each slot's text and icon, and
 * both rebuild the label-to-ResolveInfo map in GlobalDetails.appset from the launcher activities
 * the package manager reports. The icon and text of each slot carry a broadcast back to this class
 * with action "op1" to "op5". onReceive matches that action, reads the same slot's command, and
 * then calls dailNumber, opens a browser view or calls openApp; an empty slot opens the Spalsh
 * screen. Each received broadcast ends by pushing the refreshed views to every instance of the
 * widget.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
    /**
     * Shared by onUpdate and onReceive and kept for as long as the process lives, so text set for
     * a slot stays until it is overwritten. A slot whose command is null keeps whatever it showed
     * before.
     */
    private static RemoteViews views;

    /**
     * Builds the broadcast that a tap sends back to this provider; the action string is what
     * onReceive later matches. Request code and flags are both 0, so taps differ only by action:
     * "op1" and "op2" yield two distinct PendingIntents, while a second call with "op1" returns
     * the existing one.
     */
    private PendingIntent getPendI(Context context, String intentData){
        Intent intent = new Intent(context, getClass());
        intent.setAction(intentData);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Created lazily on the first call from either entry point; every later call reuses and
        // overwrites the same object.
        if(views==null){
            views=new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        }

        // Every widget id gets the same views object, so all instances show identical slots. The
        // command reads and the app-map rebuild below repeat once per id.
        for (int num=0;  num < appWidgetIds.length ; num++ )
        {
            // The icon and the text of a slot share one action, so tapping either of them runs the
            // same stored command.
            views.setOnClickPendingIntent(R.id.opi_1, getPendI(context, "op1"));
            views.setOnClickPendingIntent(R.id.opi_2, getPendI(context, "op2"));
            views.setOnClickPendingIntent(R.id.opi_3, getPendI(context, "op3"));
            views.setOnClickPendingIntent(R.id.opi_4, getPendI(context, "op4"));
            views.setOnClickPendingIntent(R.id.opi_5, getPendI(context, "op5"));

            views.setOnClickPendingIntent(R.id.op1_txt, getPendI(context, "op1"));
            views.setOnClickPendingIntent(R.id.op2_txt, getPendI(context, "op2"));
            views.setOnClickPendingIntent(R.id.op3_txt, getPendI(context, "op3"));
            views.setOnClickPendingIntent(R.id.op4_txt, getPendI(context, "op4"));
            views.setOnClickPendingIntent(R.id.op5_txt, getPendI(context, "op5"));

            // Default icons before the stored commands are read: slots 1 to 3 start with ussd and
            // slots 4 and 5 with got_vip. Any configured slot replaces its icon below.
            views.setImageViewResource(R.id.opi_1, R.drawable.ussd);
            views.setImageViewResource(R.id.opi_2, R.drawable.ussd);
            views.setImageViewResource(R.id.opi_3, R.drawable.ussd);
            views.setImageViewResource(R.id.opi_4, R.drawable.got_vip);
            views.setImageViewResource(R.id.opi_5, R.drawable.got_vip);



            // Matches the activities a launcher would list (ACTION_MAIN with CATEGORY_LAUNCHER);
            // "app" commands are resolved against this query result.
            Intent appIntent=new Intent(Intent.ACTION_MAIN,null);
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // The map lives in GlobalDetails, so it is created here only if nothing has created it
            // yet.
            if(GlobalDetails.appset == null) {
                GlobalDetails.appset =new HashMap<String, ResolveInfo>();
            }

            // One ResolveInfo comes back per matching activity, so an app with several launcher
            // entries contributes several labels.
            final List<ResolveInfo> allApps = context.getPackageManager().queryIntentActivities(appIntent, 0);

            // Cleared before refilling so that labels of uninstalled apps drop out; a label that
            // has gone resolves to null and its slot shows "App not found".
            GlobalDetails.appset.clear();

            for(ResolveInfo ri : allApps) {
                // Keyed by the visible label, not by the package. When two activities share a
                // label, the later one in the query result overwrites the earlier.
                GlobalDetails.appset.put(ri.loadLabel(context.getPackageManager()).toString(),ri);
            }

            // Stored commands look like "call@@@<code>", "web@@@<address>" or "app@@@<label>"
            String odj1=LocalSt.getSP(context).getString("cmd1",null);
            // A null value means the slot was never configured, and nothing for this slot is
            // changed.
            if(odj1!=null){
                if(odj1.startsWith("call")) {
                    // Splits on the literal "@@@" (quoted so it is not read as a regex) and takes
                    // the part after it, so every stored command must contain the separator. For
                    // example, "call@@@*123" displays as "*123#", matching the "#" that dailNumber
                    // appends when dialing.
                    views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]+"#");
                    views.setImageViewResource(R.id.opi_1, R.drawable.ussd);
                }else if(odj1.startsWith("web")) {
                    views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_1, R.drawable.globe);
                }else if(odj1.startsWith("app")) {
                    // Looks up the stored label in the map rebuilt just above. A hit shows the
                    // label, a miss shows "App not found", and both cases use the app icon.
                    ResolveInfo ii=GlobalDetails.appset.get(odj1.split(Pattern.quote("@@@"))[1]);

                    if(ii!=null){
                        views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]);
                        views.setImageViewResource(R.id.opi_1, R.drawable.app);
                    }else{
                        views.setTextViewText(R.id.op1_txt, "App not found");
                        views.setImageViewResource(R.id.opi_1, R.drawable.app);
                    }

                }
            }

            // Slots 2 to 5 repeat the slot 1 logic with the keys cmd2 to cmd5 and their own text
            // and image views.
            String odj2=LocalSt.getSP(context).getString("cmd2",null);
            if(odj2!=null){
                if(odj2.startsWith("call")) {
                    views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]+"#");
                    views.setImageViewResource(R.id.opi_2, R.drawable.ussd);
                }else if(odj2.startsWith("web")) {
                    views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_2, R.drawable.globe);
                }else if(odj2.startsWith("app")) {
                    ResolveInfo ii=GlobalDetails.appset.get(odj2.split(Pattern.quote("@@@"))[1]);

                    if(ii!=null){
                        views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]);
                        views.setImageViewResource(R.id.opi_2, R.drawable.app);
                    }else{
                        views.setTextViewText(R.id.op2_txt, "App not found");
                        views.setImageViewResource(R.id.opi_2, R.drawable.app);
                    }

                }
            }
            String odj3=LocalSt.getSP(context).getString("cmd3",null);
            if(odj3!=null){
                if(odj3.startsWith("call")) {
                    views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]+"#");
                    views.setImageViewResource(R.id.opi_3, R.drawable.ussd);
                }else if(odj3.startsWith("web")) {
                    views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_3, R.drawable.globe);
                }else if(odj3.startsWith("app")) {
                    ResolveInfo ii=GlobalDetails.appset.get(odj3.split(Pattern.quote("@@@"))[1]);

                    if(ii!=null){
                        views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]);
                        views.setImageViewResource(R.id.opi_3, R.drawable.app);
                    }else{
                        views.setTextViewText(R.id.op3_txt, "App not found");
                        views.setImageViewResource(R.id.opi_3, R.drawable.app);
                    }

                }
            }
            String odj4=LocalSt.getSP(context).getString("cmd4",null);
            if(odj4!=null){
                if(odj4.startsWith("call")) {
                    views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]+"#");
                    views.setImageViewResource(R.id.opi_4, R.drawable.ussd);
                }else if(odj4.startsWith("web")) {
                    views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_4, R.drawable.globe);
                }else if(odj4.startsWith("app")) {
                    ResolveInfo ii=GlobalDetails.appset.get(odj4.split(Pattern.quote("@@@"))[1]);

                    if(ii!=null){
                        views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]);
                        views.setImageViewResource(R.id.opi_4, R.drawable.app);
                    }else{
                        views.setTextViewText(R.id.op4_txt, "App not found");
                        views.setImageViewResource(R.id.opi_4, R.drawable.app);
                    }

                }
            }
            String odj5=LocalSt.getSP(context).getString("cmd5",null);
            if(odj5!=null){
                if(odj5.startsWith("call")) {
                    views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]+"#");
                    views.setImageViewResource(R.id.opi_5, R.drawable.ussd);
                }else if(odj5.startsWith("web")) {
                    views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_5, R.drawable.globe);
                }else if(odj5.startsWith("app")) {
                    ResolveInfo ii=GlobalDetails.appset.get(odj5.split(Pattern.quote("@@@"))[1]);

                    if(ii!=null){
                        views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]);
                        views.setImageViewResource(R.id.opi_5, R.drawable.app);
                    }else{
                        views.setTextViewText(R.id.op5_txt, "App not found");
                        views.setImageViewResource(R.id.opi_5, R.drawable.app);
                    }

                }
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[num], views);
        }
    }
    /**
     * Launches the activity that app names, as a new task. A null app, such as a label missing
     * from the map after an uninstall, shows "App not found" instead.
     */
    public void openApp(ResolveInfo app,Context context){
        if(app==null){
            Toast.makeText(context,"App not found",Toast.LENGTH_SHORT).show();
            return;
        }
        // The component is built from the activity's own package and class name, so the launch
        // targets exactly the activity found by the launcher query.
        ActivityInfo activity=app.activityInfo;
        ComponentName name=new ComponentName(activity.applicationInfo.packageName,
                activity.name);
        Intent i=new Intent(Intent.ACTION_MAIN);

        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because the context here belongs to a receiver, not an activity.
        // RESET_TASK_IF_NEEDED applies the same task handling as a tap on the launcher.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.setComponent(name);

        context.startActivity(i);

    }
    /**
     * Places the call through ACTION_CALL, which dials directly with no confirmation step in the
     * dialer, after appending an encoded "#" to the stored code.
     */
    private void dailNumber(String num, Context context){
        // From Android 6.0 (M) on, CALL_PHONE is a runtime permission and is checked before each
        // call. Below M it is granted at install, so the else branch dials straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the permission is missing, this only shows a toast and returns; no
                // permission request is made from here.
                Toast.makeText(context,GlobalDetails.myname+". I need you permission for this task",Toast.LENGTH_SHORT).show();
                return;
            }else{

                // "#" is encoded as "%23" because a raw "#" would begin a URI fragment and drop
                // out of the number; "*123" becomes "tel:*123%23".
                String ussdCode = num+ Uri.encode("#");
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }else{

            String ussdCode = num+ Uri.encode("#");
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussdCode)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }
    }

    // This method is used to receive broadcast
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // super.onReceive dispatches standard widget broadcasts such as APPWIDGET_UPDATE to
        // onUpdate, so the refresh below also runs after those broadcasts, not only after taps.
        super.onReceive(context, intent);
        // Click intents on this shared object are only added in onUpdate; this method sets icons
        // and text but no click handlers.
        if(views==null){
            views=new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        }
        // These defaults differ from onUpdate: slots 1 to 3 get add_n here instead of ussd, so an
        // unconfigured slot shows add_n after any broadcast reaches this method.
        views.setImageViewResource(R.id.opi_1, R.drawable.add_n);
        views.setImageViewResource(R.id.opi_2, R.drawable.add_n);
        views.setImageViewResource(R.id.opi_3, R.drawable.add_n);
        views.setImageViewResource(R.id.opi_4, R.drawable.got_vip);
        views.setImageViewResource(R.id.opi_5, R.drawable.got_vip);


        // Same slot labeling as in onUpdate for cmd1 to cmd5. "app" slots are checked against the
        // map as it stands at this point, before the rebuild further down.
        String odj1=LocalSt.getSP(context).getString("cmd1",null);
        if(odj1!=null){
            if(odj1.startsWith("call")) {
                views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]+"#");
                views.setImageViewResource(R.id.opi_1, R.drawable.ussd);
            }else if(odj1.startsWith("web")) {
                views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]);
                views.setImageViewResource(R.id.opi_1, R.drawable.globe);
            }else if(odj1.startsWith("app")) {
                ResolveInfo ii=GlobalDetails.appset.get(odj1.split(Pattern.quote("@@@"))[1]);

                if(ii!=null){
                    views.setTextViewText(R.id.op1_txt, odj1.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_1, R.drawable.app);
                }else{
                    views.setTextViewText(R.id.op1_txt, "App not found");
                    views.setImageViewResource(R.id.opi_1, R.drawable.app);
                }

            }
        }

        String odj2=LocalSt.getSP(context).getString("cmd2",null);
        if(odj2!=null){
            if(odj2.startsWith("call")) {
                views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]+"#");
                views.setImageViewResource(R.id.opi_2, R.drawable.ussd);
            }else if(odj2.startsWith("web")) {
                views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]);
                views.setImageViewResource(R.id.opi_2, R.drawable.globe);
            }else if(odj2.startsWith("app")) {
                ResolveInfo ii=GlobalDetails.appset.get(odj2.split(Pattern.quote("@@@"))[1]);

                if(ii!=null){
                    views.setTextViewText(R.id.op2_txt, odj2.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_2, R.drawable.app);
                }else{
                    views.setTextViewText(R.id.op2_txt, "App not found");
                    views.setImageViewResource(R.id.opi_2, R.drawable.app);
                }

            }
        }
        String odj3=LocalSt.getSP(context).getString("cmd3",null);
        if(odj3!=null){
            if(odj3.startsWith("call")) {
                views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]+"#");
                views.setImageViewResource(R.id.opi_3, R.drawable.ussd);
            }else if(odj3.startsWith("web")) {
                views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]);
                views.setImageViewResource(R.id.opi_3, R.drawable.globe);
            }else if(odj3.startsWith("app")) {
                ResolveInfo ii=GlobalDetails.appset.get(odj3.split(Pattern.quote("@@@"))[1]);

                if(ii!=null){
                    views.setTextViewText(R.id.op3_txt, odj3.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_3, R.drawable.app);
                }else{
                    views.setTextViewText(R.id.op3_txt, "App not found");
                    views.setImageViewResource(R.id.opi_3, R.drawable.app);
                }

            }
        }
        String odj4=LocalSt.getSP(context).getString("cmd4",null);
        if(odj4!=null){
            if(odj4.startsWith("call")) {
                views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]+"#");
                views.setImageViewResource(R.id.opi_4, R.drawable.ussd);
            }else if(odj4.startsWith("web")) {
                views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]);
                views.setImageViewResource(R.id.opi_4, R.drawable.globe);
            }else if(odj4.startsWith("app")) {
                ResolveInfo ii=GlobalDetails.appset.get(odj4.split(Pattern.quote("@@@"))[1]);

                if(ii!=null){
                    views.setTextViewText(R.id.op4_txt, odj4.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_4, R.drawable.app);
                }else{
                    views.setTextViewText(R.id.op4_txt, "App not found");
                    views.setImageViewResource(R.id.opi_4, R.drawable.app);
                }

            }
        }
        String odj5=LocalSt.getSP(context).getString("cmd5",null);
        if(odj5!=null){
            if(odj5.startsWith("call")) {
                views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]+"#");
                views.setImageViewResource(R.id.opi_5, R.drawable.ussd);
            }else if(odj5.startsWith("web")) {
                views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]);
                views.setImageViewResource(R.id.opi_5, R.drawable.globe);
            }else if(odj5.startsWith("app")) {
                ResolveInfo ii=GlobalDetails.appset.get(odj5.split(Pattern.quote("@@@"))[1]);

                if(ii!=null){
                    views.setTextViewText(R.id.op5_txt, odj5.split(Pattern.quote("@@@"))[1]);
                    views.setImageViewResource(R.id.opi_5, R.drawable.app);
                }else{
                    views.setTextViewText(R.id.op5_txt, "App not found");
                    views.setImageViewResource(R.id.opi_5, R.drawable.app);
                }

            }
        }


        // Rebuilds the label map before the dispatch, so a tap on an "app" slot resolves against
        // the apps installed at that moment.
        Intent appIntent=new Intent(Intent.ACTION_MAIN,null);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        if(GlobalDetails.appset == null) {
            GlobalDetails.appset =new HashMap<String, ResolveInfo>();
        }

        final List<ResolveInfo> allApps = context.getPackageManager().queryIntentActivities(appIntent, 0);

        GlobalDetails.appset.clear();

        for(ResolveInfo ri : allApps) {
            GlobalDetails.appset.put(ri.loadLabel(context.getPackageManager()).toString(),ri);
        }

        // Only the actions "op1" to "op5" run a command; any other broadcast just refreshes the
        // views. At most one of these five checks can match.
        if(intent.getAction().equals("op1")) {

            String odj=LocalSt.getSP(context).getString("cmd1",null);

            if(odj!=null){
                if(odj.startsWith("call")) {
                    // The part after "@@@" goes to dailNumber, which adds the "#" itself.
                    dailNumber(odj.split(Pattern.quote("@@@"))[1], context);
                }else if(odj.startsWith("web")) {
                    Intent l= new Intent(Intent.ACTION_VIEW);
                    l.setData(Uri.parse("http://"+odj.split(Pattern.quote("@@@"))[1]));
                    context.startActivity(l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(odj.startsWith("app")) {
                    // A label that is no longer in the map yields null, which openApp turns into
                    // an "App not found" toast.
                    openApp(GlobalDetails.appset.get(odj.split(Pattern.quote("@@@"))[1]),context);
                }
            }else{
                // No command set yet: open the app
                context.startActivity(new Intent(context, Spalsh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }
        // Slots 2 to 5 repeat the slot 1 dispatch with the keys cmd2 to cmd5, and an empty slot
        // likewise opens the Spalsh activity.
        if(intent.getAction().equals("op2")) {

            String odj=LocalSt.getSP(context).getString("cmd2",null);

            if(odj!=null){
                if(odj.startsWith("call")) {
                    dailNumber(odj.split(Pattern.quote("@@@"))[1], context);
                }else if(odj.startsWith("web")) {
                    Intent l= new Intent(Intent.ACTION_VIEW);
                    l.setData(Uri.parse("http://"+odj.split(Pattern.quote("@@@"))[1]));
                    context.startActivity(l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(odj.startsWith("app")) {
                    openApp(GlobalDetails.appset.get(odj.split(Pattern.quote("@@@"))[1]),context);
                }
            }else{
                context.startActivity(new Intent(context, Spalsh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }
        if(intent.getAction().equals("op3")) {

            String odj=LocalSt.getSP(context).getString("cmd3",null);

            if(odj!=null){
                if(odj.startsWith("call")) {
                    dailNumber(odj.split(Pattern.quote("@@@"))[1], context);
                }else if(odj.startsWith("web")) {
                    Intent l= new Intent(Intent.ACTION_VIEW);
                    l.setData(Uri.parse("http://"+odj.split(Pattern.quote("@@@"))[1]));
                    context.startActivity(l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(odj.startsWith("app")) {
                    openApp(GlobalDetails.appset.get(odj.split(Pattern.quote("@@@"))[1]),context);
                }
            }else{
                context.startActivity(new Intent(context, Spalsh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }
        if(intent.getAction().equals("op4")) {

            String odj=LocalSt.getSP(context).getString("cmd4",null);

            if(odj!=null){
                if(odj.startsWith("call")) {
                    dailNumber(odj.split(Pattern.quote("@@@"))[1], context);
                }else if(odj.startsWith("web")) {
                    Intent l= new Intent(Intent.ACTION_VIEW);
                    l.setData(Uri.parse("http://"+odj.split(Pattern.quote("@@@"))[1]));
                    context.startActivity(l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(odj.startsWith("app")) {
                    openApp(GlobalDetails.appset.get(odj.split(Pattern.quote("@@@"))[1]),context);
                }
            }else{
                context.startActivity(new Intent(context, Spalsh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }
        if(intent.getAction().equals("op5")) {

            String odj=LocalSt.getSP(context).getString("cmd5",null);

            if(odj!=null){
                if(odj.startsWith("call")) {
                    dailNumber(odj.split(Pattern.quote("@@@"))[1], context);
                }else if(odj.startsWith("web")) {
                    Intent l= new Intent(Intent.ACTION_VIEW);
                    l.setData(Uri.parse("http://"+odj.split(Pattern.quote("@@@"))[1]));
                    context.startActivity(l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(odj.startsWith("app")) {
                    openApp(GlobalDetails.appset.get(odj.split(Pattern.quote("@@@"))[1]),context);
                }
            }else{
                context.startActivity(new Intent(context, Spalsh.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }

        // Updates every placed instance of this provider at once through its ComponentName,
        // whereas onUpdate updates by id.
        ComponentName thisWidget = new ComponentName(context, NewAppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
    }




    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Commands are stored under fixed keys, not per widget id, so removing one instance
        // changes nothing and the remaining instances keep the same slots.
        for(int appWidgetId:appWidgetIds) {
        }

    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}

/*
 * Answers recognised speech offline by playing recorded voice clips, and hands some phrases to a
 * web search, the browser or an installed app. Spoken text enters at kitt_real_voice_commands,
 * which checks fixed phrases in order and passes anything unmatched to guessing, which looks for
 * question or command prefixes. Both end in playRand, which picks a random clip id from a named
 * group in GlobalDetails.common and passes it to playClip. Only one MediaPlayer exists at a time,
 * held in the shared static mp. When a clip ends, speech input is prompted again, so the app loops
 * between speaking and listening.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class KittOffLine {
	static int keep;
	static  String last="";
	/**
	 * The one live player; playClip releases it before replacing it, so two clips never overlap
	 * and the old native player is freed.
	 */
	public static MediaPlayer mp;
    /**
     * The last search term taken from a question, with the leading space the split leaves behind.
     */
    private static String gword;
    /**
     * Filled in by guessing the first time it runs, and never replaced after that.
     */
    public static MainActivity main;
      /**
       * Plays a clip given either as a file name under the podcasts folder (String) or a raw
       * resource id (Integer). The previous player is released first. A clip that can't be played
       * goes straight back to listening.
       */
      public static void playClip(final Object object,final  MainActivity activity, final Runnable runnable) {
    	try {
    		if(mp!=null)
    			mp.release();
    		if(object instanceof String)
    		{
    		 mp=new MediaPlayer();
    		 // The String form only names a file; the folder path is built here from external
    		 // storage and the podcasts directory.
    		 mp.setDataSource(Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_PODCASTS+"/e/i/c/"+object);
    		 // A file source must be prepared before start, whereas MediaPlayer.create already
    		 // returns a prepared player for resource ids.
    		 mp.prepare();
    		}else if(object instanceof Integer)
    		{
    		mp = MediaPlayer.create(activity, (Integer)object);
    	    }  
        mp.setOnCompletionListener(new OnCompletionListener() {

            public void onCompletion(MediaPlayer player) {
            	activity.kitt.setImageResource(R.drawable.kitt_hold_2); 
            	if(runnable!=null)
            		runnable.run();
            	// Recording permission is requested again before each new listening turn, after
            	// the runnable has run.
            	ActivityCompat.requestPermissions(activity,
				                              new String[]{Manifest.permission.RECORD_AUDIO},
						                      1);
            	activity.promptSpeechInput("8");
            }
        });
			mp.start();
			activity.kitt.setImageResource(R.drawable.kitt_anim_2);
		} catch (Exception e) {
			e.printStackTrace();
			activity.promptSpeechInput("8");
		} 
    } 
	public static void  playRand(String gsname,MainActivity main,final Runnable runnable)
	{
		// Each group name maps to an array of raw resource ids, and the chosen int is boxed to
		// Integer so playClip takes the resource branch.
		int[] ia=GlobalDetails.common.get(gsname);
    	if(ia!=null)
    	{
    		int io=ia[GlobalDetails.getRand(0, ia.length-1)];
    		playClip(io, main, runnable);
    	}
    	else
    	{
               // Any group name not in the map falls back to the "def" group.
               int[] io=GlobalDetails.common.get("def");
    		  playClip(io[GlobalDetails.getRand(0, io.length-1)], main,runnable);

    	}
	}
	public static void kitt_real_voice_commands(String command,final MainActivity activity) {
		Log.w("offffffff ",command);
		// This first group uses case-sensitive equals, while the later groups ignore case and the
		// last groups match any substring.
		if (command.equals("describe yourself")
				|| command.equals("introduce yourself")
				|| command.equals("who are you")
				|| command.equals("what's you name")
				|| command.equals("what is you name")
				|| command.equals("about yourself") || command.equals("about you")) {
			playRand("introduce", activity, null);
		} else if (command.equalsIgnoreCase("are you there")) {
			playRand("are_you_there", activity, null);
		} else if (command.equalsIgnoreCase("ok")||command.equalsIgnoreCase("okay") ){
			playClip(R.raw.yes_michale, activity,null);
		} else if (command.equalsIgnoreCase("hello")
				|| command.equalsIgnoreCase("hello kitt") || command.equalsIgnoreCase("kitt")
			|| command.equalsIgnoreCase("buddy") || command.equalsIgnoreCase("hey") || command.equalsIgnoreCase("hey buddy") || command.equalsIgnoreCase("hey kitt") || command.equalsIgnoreCase("hello buddy")) {
			playRand("hello",  activity,null);
		} else if (command.equalsIgnoreCase("ask a question")
				|| command.equalsIgnoreCase("ask me a question")
				|| command.equalsIgnoreCase("have any questions")
				|| command.equalsIgnoreCase("do you have any questions")||command.equalsIgnoreCase("any questions")
				||command.equalsIgnoreCase("what do you want to know about")||command.equalsIgnoreCase("what do you want to know")
				||command.equalsIgnoreCase("what do you wanna know about")) {
		
			playRand("qss",  activity,null);
		} else if (command.equalsIgnoreCase("say something")
				|| command.equalsIgnoreCase("what do you think")
				|| command.equalsIgnoreCase("say anything")
				|| command.equalsIgnoreCase("what are you thinking")||command.equalsIgnoreCase("w")
				) {

			playRand("def",  activity,null);
		} else if (command.equalsIgnoreCase("can you do something")
				|| command.equalsIgnoreCase("do me a favor")
				|| command.equalsIgnoreCase("i want you help")
				|| command.equalsIgnoreCase("help me")||command.equalsIgnoreCase("i need you help")
				||command.equalsIgnoreCase("can you help me")
				) {

			playRand("saysomething", activity,null);
		}else if (command.contains("don't know")||command.contains("do not know")) {
			playRand("dontknow",  activity,null);
		}else if (command.contains("who am i")||command.contains("do you know me")||command.contains("you know me")) {
			playRand("def",  activity,null);
		}else if (command.contains("bye")||command.contains("i'm going")||command.contains("cheerio")||command.contains("good bye")||command.contains("bye kitt")) {
			playRand("bye",  activity,null);
		}else{
			// Anything left over is read as a question or command prefix.
			guessing(command,activity);
		}

	}
	public static void guessing(String command, MainActivity main) {
		if (KittOffLine.main == null)
			KittOffLine.main = main;
		// The "what is the" check must come before "what is"; otherwise "what is the moon" would
		// search " the moon" instead of " moon". The length check skips a bare prefix, because
		// split drops trailing empty strings and returns no text after it.
		if (command.startsWith("what is the")&&command.split("what is the").length>1) {
			// For "what is the moon" the split gives ["", " moon"], so gword is " moon". Only the
			// text up to any later repeat of the prefix is kept.
			gword=command.split("what is the")[1];
			AISearchings.searchThroughWEB(gword , main);
			// The search is started first, and a clip is played to acknowledge it.
			playRand("command",  main,null);
		}else 
		if (command.startsWith("what is")&&command.split("what is").length>1) {
			gword=command.split("what is")[1];
			AISearchings.searchThroughWEB(gword , main);
			playRand("command",  main,null);
		}else
		if (command.startsWith("what do you know about")&&command.split("what do you know about").length>1) {
			
			gword=command.split("what do you know about")[1];
			
			AISearchings.searchThroughWEB(gword , main);
			playRand("command",  main,null);
		}else 
		if (command.startsWith("do you know about")&&command.split("do you know about").length>1) {
			gword=command.split("do you know about")[1];
			
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else 
		if (command.startsWith("do you know")&&command.split("do you know").length>1) {
			gword=command.split("do you know")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else
		if (command.startsWith("about")&&command.split("about").length>1) {
			gword= command.split("about")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else 
		if (command.startsWith("I want to know about")&&command.split("I want to know about").length>1) {
			
			gword= command.split("I want to know about")[1];
           AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else 
		if (command.startsWith("I want to find about")&&command.split("I want to find about").length>1) {
			gword= command.split("I want to find about")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else 
		if (command.startsWith("find me about")&&command.split("find me about").length>1) {
			
			gword=command.split("find me about")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else
		if (command.startsWith("find me what")&&command.split("find me what").length>1) {
			gword=command.split("find me what")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else
		if (command.startsWith("who is")&&command.split("who is").length>1) {
			
			gword=command.split("who is")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
			
		}else 
		if (command.startsWith("who are")&&command.split("who are").length>1) {
			gword=command.split("who are")[1];
			AISearchings.searchThroughWEB(gword, main);
			playRand("command",  main,null);
		}else 

		if (command.startsWith("browse")&&command.split("browse").length>1) {

				String query = command.split("browse")[1];
				// The acknowledgement clip starts before the browser activity opens.
				playRand("command", main, null);
				Intent browse = new Intent(Intent.ACTION_VIEW);
				Log.w("tttttt", query + " "+ query .trim().startsWith("www."));
				if(query.trim().startsWith("www."))
				{
					browse.setData(Uri.parse("http://"+query.trim()));
				} else{
					browse.setData(Uri.parse("http://www."+query.trim()));
				}
				main.startActivity(browse);

		} else if (command.startsWith("open ")&&command.split("open ").length>1)
		{
				// try the app name as spoken, capitalized, lower case and upper case
				String query = command.split("open ")[1];
				// For "open youtube" the four keys tried are "youtube", "Youtube", "youtube" and
				// "YOUTUBE". substring(0, 1) is safe here because the length check guarantees the
				// query is not empty.
				String capitalizedString = query.toLowerCase().substring(0, 1).toUpperCase() + query.toLowerCase().substring(1);
				String lowerString = command.split("open ")[1].toLowerCase();
				String upperCaseString = command.split("open ")[1].toUpperCase();
				Log.w("qqqqqqqq ", query + " " + capitalizedString + " " + lowerString + " " + upperCaseString);
			// GlobalDetails.appset maps an app name to its ResolveInfo. The spelling as spoken is
			// tried first, then the other case forms in turn, and only the first match is opened.
			if (GlobalDetails.appset.containsKey(query)) {
				ResolveInfo app = GlobalDetails.appset.get(query);
				main.openApp(app);
				playRand("command", main, null);
			}else if(GlobalDetails.appset.containsKey(capitalizedString)){
				ResolveInfo app = GlobalDetails.appset.get(capitalizedString);

				main.openApp(app);
				playRand("command", main, null);
			}else if(GlobalDetails.appset.containsKey(lowerString)){
				ResolveInfo app = GlobalDetails.appset.get(lowerString);

				main.openApp(app);
				playRand("command", main, null);
			}else if(GlobalDetails.appset.containsKey(upperCaseString)){
				ResolveInfo app = GlobalDetails.appset.get(upperCaseString);


				main.openApp(app);
				playRand("command", main, null);
			}else{
				// A name that matches no case form is answered with a "dontknow" clip and nothing
				// is opened.
				playRand("dontknow", main, null);
			}

		}
			else {
			 // A command with none of the known prefixes is answered with a "dontknow" clip.
			 playRand("dontknow", main, null);
		}

	}

}

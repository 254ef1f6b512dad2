/*
 * Normalizes a spoken sentence and answers it. convertSen maps words through Memory.Synonyms and
 * strips punctuation and fillers. ditectMathsExpression and evaluate check and compute simple
 * integer arithmetic. guessing routes fixed phrasings to a confirm question, a web search, a
 * browser URL, a nickname change or an app launch. Any other sentence goes to checkDeep or
 * checkUDeep, which fetch candidate sentences per word from Firestore; analyzeSentences then runs
 * once the last lookup returns. It picks the best match and hands off to activity.checkSen,
 * guessTelling (a second lookup) or askSolu, storing the chosen topic in gword and the best
 * sentence in gsen.
 */
package com.ralretec.RealKittLight;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class AIActions {
    /**
     * Topic text after the matched prefix in guessing; it is not trimmed, so "what is the moon"
     * split on "what is the" leaves " moon" with its leading space.
     */
    public static String gword = "";
    /**
     * Best candidate chosen by analyzeSentences; reset to "" at the start of every analysis and
     * left "" when no candidate came back.
     */
    public static String gsen;

    /**
     * Replaces each space-separated token with its synonym, then lowercases and drops commas,
     * periods, question marks, quotes, "tell me " and "it means ". Fillers are stripped by word
     * count: one word is returned as is; two words containing "kitt" keep "kitt" and lose only
     * "hey"/"so"/"buddy"; longer sentences also lose "kitt".
     */
    public static String convertSen(String inputVS){
        // Runs before splitting, so "6/3" becomes "6divided by3" and yields the tokens "6divided"
        // and "by3".
        inputVS = inputVS.replaceAll("/","divided by");
        String[] inVS = inputVS.split(" ");
        String converted="";

        for(String in:inVS){
            // The lookup uses the raw token, before lowercasing and punctuation removal, so "Hey,"
            // is looked up as "Hey," and not as "hey".
            String res = Memory.Synonyms.get(in);
            if(res == null){
                converted = converted+in+" ";
            }else{
                converted = converted+res+" ";
            }
        }

        // Punctuation is removed only after the synonym step, so a synonym value may itself
        // contain punctuation that is stripped here; "tell me" at the very end is kept because the
        // pattern needs a trailing space.
        converted = converted.trim().toLowerCase().replaceAll(Pattern.quote(","),"").
                replaceAll(Pattern.quote("."),"").replaceAll(Pattern.quote("?"),"").
                replaceAll(Pattern.quote("\""),"").replaceAll("tell me ", " ").replace("it means ", " ");

       // A lone word, including a lone "kitt" or "hey", is returned without filler removal.
       if(converted.split(" ").length == 1){
           Log.w("nssssssssss1", converted);
           return converted;
       }else if(converted.split(" ").length == 2 && converted.contains("kitt")){
           // Patterns with spaces on both sides only match interior words; the leading and
           // trailing forms are handled by the startsWith/endsWith checks below.
           converted = converted.replaceAll(" hey ", " ").replaceAll(" buddy ", " ");

            if(converted.startsWith("hey ")){
                converted = converted.replaceFirst("hey ", " ");
            }
           if(converted.startsWith("so ")){
               converted = converted.replaceFirst("so ", " ");
           }
           if(converted.startsWith("buddy ")){
               converted = converted.replaceFirst("buddy ", " ");
           }
           if(converted.endsWith(" buddy")){
               converted = converted.replaceFirst(" buddy", " ");
           }
           Log.w("nssssssssss2", converted.trim());
           return converted.trim();
       }else{
           // Each replaceFirst below leaves a leading space, which stops the later startsWith
           // checks. For example, "hey kitt so what" becomes "hey so what", then " so what", and
           // the result is "so what" with "so" kept.
           converted = converted.replaceAll(" hey ", " ").replaceAll(" buddy ", " ").replaceAll(" kitt ", " ");

           if(converted.startsWith("hey ")){
               converted = converted.replaceFirst("hey ", " ");
           }
           if(converted.startsWith("kitt ")){
               converted = converted.replaceFirst("kitt ", " ");
           }
           if(converted.startsWith("so ")){
               converted = converted.replaceFirst("so ", " ");
           }
           if(converted.startsWith("buddy ")){
               converted = converted.replaceFirst("buddy ", " ");
           }
           if(converted.endsWith(" buddy")){
               // replace removes every occurrence of " buddy", not only the trailing one that
               // endsWith found.
               converted = converted.replace(" buddy", " ");
           }

           Log.w("nssssssssss3", converted.trim());
           return converted.trim();
       }


    }

    /**
     * Returns "false" if any character other than a digit remains after splitting on + - X x / and
     * "dividedby". Otherwise it returns "true-" followed by the number of digit characters. For
     * example, "12 x 3" becomes "12x3", which gives the pieces "12" and "3" and the result
     * "true-3". "1.5" and "5+a" give "false", and "" or "+" give "true-0".
     */
    public static String ditectMathsExpression(String exp){
        // Spaces are removed first, so "12 + 3" and "12+3" are treated alike and the word "divided
        // by" collapses to "dividedby".
        exp = exp.replaceAll(" ","");
        int count = 0;
        // Each operator is quoted because split takes a regex and "+" would otherwise be a
        // quantifier; consecutive operators only produce empty pieces, which have no characters to
        // check.
        String[] plus = exp.split(Pattern.quote("+"));

            for (String sub1 : plus) {
                String[] minus = sub1.split(Pattern.quote("-"));

                for (String sub2 : minus) {
                    String[] multi = sub2.split(Pattern.quote("X"));

                    for (String sub3 : multi) {
                        String[] multi1 = sub3.split(Pattern.quote("x"));

                        for (String sub4 : multi1) {
                            String[] divided = sub4.split(Pattern.quote("/"));

                            for (String sub5 : divided) {
                                // the spaces are gone by now: "divided by" reads "dividedby"
                                String[] divided1 = sub5.split("dividedby");

                                for (String sub6 : divided1) {
                                    sub6 = sub6.trim();
                                    for (char c : sub6.toCharArray()) {
                                        if (Character.isDigit(c)) {
                                            count++;
                                            Log.w("rrrrrrrrr   ", c + "");
                                        } else {
                                            Log.w("rrrrrrrrr aaa   ", c + "");
                                            // The first non-digit ends the whole scan at once;
                                            // later pieces are never examined.
                                            return "false";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }



        // count is digit characters, not numbers: "12x3" reports 3 and not 2.
        return "true-"+count;
    }

    /**
     * Two-stack operator-precedence evaluation over non-negative integer literals, + - x / and
     * parentheses, in int arithmetic. Any other character, including uppercase "X" and
     * "dividedby", matches no branch and is skipped. For example, "2+3x4" pushes 2, +, 3; then "x"
     * outranks the "+" on the stack and is pushed; 4 follows; the final loop computes 3x4=12 and
     * then 2+12=14.
     */
    public static int evaluate(String expression){
        Log.w("exxxxxxxxxxxxx", expression);
        char[] tokens = expression.toCharArray();

        // Stack for numbers: 'values'
        Stack<Integer> values = new Stack<Integer>();

        // Stack for Operators: 'ops'
        Stack<Character> ops = new Stack<Character>();

        for (int i = 0; i < tokens.length; i++)
        {
            // Current token is a whitespace, skip it
            if (tokens[i] == ' ')
                continue;

            // Current token is a number, push it to stack for numbers
            if (tokens[i] >= '0' && tokens[i] <= '9')
            {
                // Digits are gathered greedily; a literal beyond the int range makes
                // Integer.parseInt throw NumberFormatException.
                StringBuffer sbuf = new StringBuffer();
                // There may be more than one digits in number
                while (i < tokens.length && tokens[i] >= '0' && tokens[i] <= '9')
                    sbuf.append(tokens[i++]);
                values.push(Integer.parseInt(sbuf.toString()));
                // Step back so the loop increment lands on the token after the number
                i--;
            }

            // Current token is an opening brace, push it to 'ops'
            else if (tokens[i] == '(')
                ops.push(tokens[i]);

                // Closing brace encountered, solve entire brace
            else if (tokens[i] == ')')
            {
                // Applies operators back to the matching "("; a ")" with no "(" before it makes
                // peek throw EmptyStackException.
                while (ops.peek() != '(')
                    values.push(applyOp(ops.pop(), values.pop(), values.pop()));
                ops.pop();
            }

            // Current token is an operator.
            else if (tokens[i] == '+' || tokens[i] == '-' ||
                    tokens[i] == 'x' || tokens[i] == '/')
            {
                // While top of 'ops' has same or greater precedence to current
                // token, which is an operator. Apply operator on top of 'ops'
                // to top two elements in values stack
                while (!ops.empty() && hasPrecedence(tokens[i], ops.peek()))
                    values.push(applyOp(ops.pop(), values.pop(), values.pop()));

                // Push current token to 'ops'.
                ops.push(tokens[i]);
            }
        }

        // Entire expression has been parsed at this point, apply remaining
        // ops to remaining values
        while (!ops.empty() && values.size() > 1)
            values.push(applyOp(ops.pop(), values.pop(), values.pop()));

        // Top of 'values' contains result, return it
        return values.pop();
    }


    /**
     * Answers whether the stack top op2 must be applied before op1 is pushed. It returns false for
     * a parenthesis on top and for x or / arriving over + or -, and true otherwise.
     */
    public static boolean hasPrecedence(char op1, char op2)
    {
        if (op2 == '(' || op2 == ')')
            return false;
        if ((op1 == 'x' || op1 == '/') && (op2 == '+' || op2 == '-'))
            return false;
        else
            return true;
    }

    /**
     * b is the right operand because the caller passes the first pop first. Division truncates
     * toward zero (7/2 gives 3), int overflow wraps, and an unrecognized operator yields 0.
     */
    public static int applyOp(char op, int b, int a)
    {
        switch (op)
        {
            case '+':
                return a + b;
            case '-':
                return a - b;
            case 'x':
                return a * b;
            case '/':
                if (b == 0)
                    throw new
                            UnsupportedOperationException("Cannot divide by zero");
                return a / b;
        }
        return 0;
    }

    /**
     * Tests sen against fixed prefixes in order, and only the first match acts. Longer prefixes
     * come before their shorter forms ("what is the" before "what is", "do you know about" before
     * "do you know"). startsWith is case-sensitive, so the capital-I prefixes match only when sen
     * keeps that capital. Unmatched sentences go to checkDeep, or to checkUDeep when isU is true.
     */
    public static void guessing(final String sen, final MainActivity activity, final boolean isU){

        // The length test skips a bare prefix: "what is".split("what is") drops trailing empty
        // strings and has length 1. split breaks at every occurrence, so "who is who is he" keeps
        // only " " (the text between the two prefixes) as gword.
        if(sen.startsWith("what is the") && sen.split("what is the").length>1){
             gword = sen.split("what is the")[1];

            if(Memory.MayI.size()<1){

                // With no MayI phrases this fixed question is spoken; otherwise a random one is
                // picked. The size check is needed because nextInt(0) throws
                // IllegalArgumentException.
                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }else if(sen.startsWith("what is") && sen.split("what is").length>1){
             gword = sen.split("what is")[1];

            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("what do you know about") && sen.split("what do you know about").length>1){
              gword = sen.split("what do you know about")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("do you know about") && sen.split("do you know about").length>1){
              gword = sen.split("do you know about")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("do you know") && sen.split("do you know").length>1){
             gword = sen.split("do you know")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("about") && sen.split("about").length>1){
            // No space is required after "about", so any sentence starting with those five letters
            // matches here.
            gword = sen.split("about")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("I want to know about") && sen.split("I want to know about").length>1){
            gword = sen.split("I want to know about")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("I want to know about") && sen.split("I want to know about").length>1){
            gword = sen.split("I want to know about")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("I want to find about") && sen.split("I want to find about").length>1){
            gword = sen.split("I want to find about")[1];
            // Unlike the question prefixes above, these three search at once without a
            // confirmation prompt, passing gword with its leading space.
            AISearchings.searchThroughWEB(gword,activity);
        }
        else if(sen.startsWith("find me about") && sen.split("find me about").length>1){
            gword = sen.split("find me about")[1];
            AISearchings.searchThroughWEB(gword,activity);
        }
        else if(sen.startsWith("find me what") && sen.split("find me what").length>1){
            gword = sen.split("find me what")[1];
            AISearchings.searchThroughWEB(gword,activity);
        }
        else if(sen.startsWith("who is") && sen.split("who is").length>1){
            gword = sen.split("who is")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("who are") && sen.split("who are").length>1){
            gword = sen.split("who are")[1];
            if(Memory.MayI.size()<1){

                activity.speechThis (GlobalDetails.myname+". you want me to find it buddy. yes. or no. it is your call", "23");
            }else{
                activity.speechThis(Memory.MayI.get(activity.w.nextInt(Memory.MayI.size())), "23");

            }

        }
        else if(sen.startsWith("browse") && sen.split("browse").length>1){
            // d starts as the remainder of the processed sentence but is replaced by the remainder
            // of activity.currentAskedOrg, lowercased, whenever that text contains "browse".
            String d = sen.split("browse")[1];
            if(activity.currentAskedOrg.toLowerCase().contains("browse")){
                d = activity.currentAskedOrg.toLowerCase().split("browse")[1];
            }
            activity.speechThis("right away "+GlobalDetails.myname+".", null);
            Intent i = new Intent(Intent.ACTION_VIEW);
            Log.w("tttttt", d+" "+d.trim().startsWith("www."));
            if(d.trim().startsWith("www.")){
                i.setData(Uri.parse("http://"+d.trim()));
            }else{
                i.setData(Uri.parse("http://www."+d.trim()));
            }

            // An ACTION_VIEW intent that no installed app can handle makes startActivity throw
            // ActivityNotFoundException.
            activity.startActivity(i);
        }
        else if(sen.startsWith("call me ") && sen.split("call me ").length>1){
            // The nickname is everything after "call me "; it is written through ServerSide.fdb
            // under the server, users, email and nick_name children and also set in
            // GlobalDetails.myname for this session.
            String nick = sen.split("call me ")[1];
            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email)
                    .child("nick_name").setValue(nick);
            GlobalDetails.myname = nick;

            activity.speechThis("ohh. alright "+GlobalDetails.myname+". but for fully initiate, you have to restart my system", null);
        }
        else if(sen.startsWith("open ") && sen.split("open ").length>1){
            // Looks the app name up in GlobalDetails.appset in six forms, in this order: as
            // spoken, capitalized ("maps" gives "Maps"), lowercase, uppercase, and the remainder
            // after "Open " or "open " in currentAskedOrg with its periods removed. The first key
            // found is opened.
            String openapp = sen.split("open ")[1];

            // An empty remainder, as in "open open x" where element 1 of the split is "", makes
            // substring(0, 1) throw StringIndexOutOfBoundsException.
            String capstr = openapp.toLowerCase().substring(0, 1).toUpperCase() + openapp.toLowerCase().substring(1);
            String lowerapp = sen.split("open ")[1].toLowerCase();
            String upperapp = sen.split("open ")[1].toUpperCase();
            // "..." stays as the key when currentAskedOrg lacks the matching "Open "/"open " text.
            String capstr1 = "...";
            String capstr2 = "...";

            if(activity.currentAskedOrg.contains("Open ")){
                capstr1 = activity.currentAskedOrg.split("Open ")[1].replaceAll(Pattern.quote("."), "");
            }

            if(activity.currentAskedOrg.contains("open ")){
                capstr2 = activity.currentAskedOrg.split("open ")[1].replaceAll(Pattern.quote("."), "");
            }


            if(GlobalDetails.appset.containsKey(openapp)){
                activity.openApp(GlobalDetails.appset.get(openapp));
                activity.speechThis("ok buddy", null);

            }else if(GlobalDetails.appset.containsKey(capstr)){
                activity.openApp(GlobalDetails.appset.get(capstr));
                activity.speechThis("ok buddy", null);

            }

            else if(GlobalDetails.appset.containsKey(lowerapp)){
                activity.openApp(GlobalDetails.appset.get(lowerapp));
                activity.speechThis("ok buddy", null);

            }else if(GlobalDetails.appset.containsKey(upperapp)){
                activity.openApp(GlobalDetails.appset.get(upperapp));
                activity.speechThis("ok buddy", null);

            }
            else if(GlobalDetails.appset.containsKey(capstr1)){
                activity.speechThis("ok buddy", null);
                activity.openApp(GlobalDetails.appset.get(capstr1));

            }
            else if(GlobalDetails.appset.containsKey(capstr2)){
                activity.speechThis("ok buddy", null);

                activity.openApp(GlobalDetails.appset.get(capstr2));

            }
            else{
                activity.speechThis("I can't find "+openapp+" "+GlobalDetails.myname, "11");
            }

        }
        else{

            // isU picks the per-user Firestore collections (name suffixed with
            // GlobalDetails.email) instead of the shared ones.
            if(!isU){
                checkDeep(sen, activity);
            }else{
                checkUDeep(sen, activity);
            }


        }

    }

    /**
     * Issues one Firestore get per distinct word of ws on the shared "U_words" collection and
     * collects each document's "sen" array into allSen. conts keeps the distinct words in
     * first-seen order for scoring. The pending counter rises per lookup and falls per callback,
     * so analyzeSentences runs once, after the last answer.
     */
    public static void checkDeep(final String ws, final MainActivity activity){

        final LinkedHashSet<String> allSen = new LinkedHashSet<>();
        final Vector<String> conts = new Vector<>();
        // Lookups not answered yet: the sentences are analyzed once, after the last answer
        final int[] pending = {0};
        final String[] arr = ws.split(" ");
        // The bound re-splits ws on every pass but always equals arr.length.
        for (int t  = 0; t<ws.split(" ").length;t++) {
            final int count = t;
            final String word = arr[count];
            // A repeated word issues no lookup; if it is also the last word, analysis runs here
            // only when no lookup is outstanding, and otherwise the last callback starts it.
            if (conts.contains(word)) {
                if (count == arr.length - 1 && pending[0] == 0) {
                    analyzeSentences(conts, allSen, activity, ws,false);
                }
            } else {
                conts.add(word);
                try{
                    Log.w("okkkkkkkkk   1", word);
                    // pending is incremented only after the reference is built, so a word whose
                    // document() call throws stays in conts but adds no lookup.
                    DocumentReference docRef = ServerSide.db.collection("U_words").document(word);
                    pending[0]++;
                    if (count == arr.length - 1) {
                        // Both branches register the same work; the last word's listener differs
                        // only in not logging the result.
                        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    // The "sen" field is read as a list of strings; a missing
                                    // document or field gives null and adds nothing.
                                    ArrayList<String> a = (ArrayList<String>) task.getResult().get("sen");
                                    if (a != null) {
                                        allSen.addAll(a);
                                    }
                                }
                                // The count drops on failure too, so one failed lookup cannot stop
                                // the analysis from running.
                                if (--pending[0] == 0) {
                                    analyzeSentences(conts, allSen, activity, ws,false);
                                }
                            }
                        });
                    } else {
                        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    ArrayList<String> a = (ArrayList<String>) task.getResult().get("sen");
                                    Log.w("okkkkkkkkk   answer" + word, "" + a);

                                    if (a != null) {
                                        allSen.addAll(a);
                                    }

                                }
                                if (--pending[0] == 0) {
                                    analyzeSentences(conts, allSen, activity, ws,false);
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    Log.w("wwwwww deeeeeep", e.toString());
                }

            }
        }
    }
    /**
     * Same flow as checkDeep, but it reads the per-user collection "U_words" + GlobalDetails.email
     * and analyzes with isU true.
     */
    public static void checkUDeep(final String ws, final MainActivity activity){
        final LinkedHashSet<String> allSen = new LinkedHashSet<>();
        final Vector<String> conts = new Vector<>();
        // Lookups not answered yet: the sentences are analyzed once, after the last answer
        final int[] pending = {0};
        final String[] arr = ws.split(" ");
        for (int t  = 0; t<ws.split(" ").length;t++) {
            final int count = t;
            final String word = arr[count];
            if (conts.contains(word)) {
                if (count == arr.length - 1 && pending[0] == 0) {
                    analyzeSentences(conts, allSen, activity, ws, true);
                }
            } else {
                conts.add(word);
                try{
                    Log.w("okkkkkkkkk   1", word);
                    // The collection name is built from the email, so each user's word index is a
                    // separate collection.
                    DocumentReference docRef = ServerSide.db.collection("U_words"+GlobalDetails.email).document(word);
                    pending[0]++;
                    if (count == arr.length - 1) {
                        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                   ArrayList<String> a = (ArrayList<String>) task.getResult().get("sen");
                                    if (a != null) {
                                        allSen.addAll(a);
                                    }
                                }
                                if (--pending[0] == 0) {
                                    analyzeSentences(conts, allSen, activity, ws, true);
                                }
                            }
                        });
                    } else {
                        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    ArrayList<String> a = (ArrayList<String>) task.getResult().get("sen");
                                    Log.w("okkkkkkkkk   answer" + word, "" + a);

                                    if (a != null) {
                                        allSen.addAll(a);
                                    }

                                }
                                if (--pending[0] == 0) {
                                    analyzeSentences(conts, allSen, activity, ws, true);
                                }
                            }
                        });
                    }
                }catch(Exception e){
                    Log.w("wwwwww deeeeeep", e.toString());
                }

            }
        }

    }

    /**
     * Scores each candidate by how many distinct input words occur in it as substrings, so "is"
     * counts inside "this". It keeps the highest score and, within it, the fewest words. The
     * outcome then depends on the word count: an exact match goes to activity.checkSen, a close
     * one to guessTelling, a looser one to a spoken confirm question tagged "21", and the rest to
     * askSolu.
     */
    private static void analyzeSentences(final Vector<String> conts, final LinkedHashSet<String> allSen, final MainActivity activity, final String sen, boolean isU){
        gsen = "";
        // score (number of matched words) -> sentence word count -> sentence
       TreeMap<Integer, TreeMap<Integer, String>> treema = new TreeMap<>();
        for(String ss:allSen){
            int score = 0;
            for(String s:conts){
                if(ss.contains(s)){
                    score++;
                }
            }
            if(treema.containsKey(score)){
                // A later sentence with the same score and word count overwrites the earlier one,
                // so allSen's insertion order (callback order) decides such ties.
                treema.get(score).put(ss.split(" ").length, ss);
            }else{
                TreeMap<Integer, String> tmm = new TreeMap<>();
                tmm.put(ss.split(" ").length, ss);
                treema.put(score, tmm);
            }

        }
        // With no candidates maxSco stays 0 and gsen stays "".
        int maxSco = 0;
        if(!treema.isEmpty()){
           maxSco  = treema.lastKey();
           gsen = treema.get(maxSco).firstEntry().getValue();
        }

        Log.w("wwwwww", conts+"   :   "+allSen+" "+maxSco+" "+gsen+" "+isU);
        Log.w("treeeeeeee", treema+"");

        // Exact match: every input word is found, and the sentence has exactly that many words.
        // For example, conts [how, are, you] against "how are you" scores 3 with 3 words; "how are
        // you doing" would lose on length.
        if(maxSco == conts.size() && gsen.split(" ").length == maxSco){
            if(!isU){
                activity.checkSen(gsen,false);
            }else{
                activity.checkSen(gsen,true);
            }

        }
        else if(conts.size() == 2){

            // Two input words are accepted only if both are found in a sentence of at most three
            // words.
            if(maxSco == 2 && gsen.split(" ").length<=3){
                guessTelling(gsen, activity,isU);
            }
            else{
                Log.w("uuuuuuuuua  1", sen);
                askSolu(sen, activity, isU);
            }
        }
        else if(conts.size() == 1){

            // One input word is accepted only if it is found in a sentence of at most two words.
            if(maxSco ==1 && gsen.split(" ").length<=2){
                guessTelling(gsen, activity,isU);
            }
            else{
                Log.w("uuuuuuuuub  1", sen);
                askSolu(sen, activity, isU);
            }
        }
        else if(conts.size()>4){
            Log.w("aaaaaaaaa1", 1+""+isU);
            if(!gsen.isEmpty()){
                // For more than four words, a full match or one missing word is answered directly;
                // two to four missing words ask for confirmation, but only on the shared path, and
                // per-user matches that far off go to askSolu.
                if(maxSco == conts.size() && gsen.split(" ").length>=maxSco){
                    Log.w("aaaaaaaaa1", 2+""+isU);

                    guessTelling(gsen, activity,isU);
                }
                else if(maxSco == conts.size()-1){
                    Log.w("aaaaaaaaa1", 3+""+isU);

                    guessTelling(gsen, activity,isU);
                }
               else if(maxSco == conts.size()-2 && !isU){
                    Log.w("aaaaaaaaa1", 4+""+isU);

                    activity.speechThis(GlobalDetails.myname+". i guess you said something like "+gsen+". is that correct or is this a different thing.", "21");
                }else if(maxSco == conts.size()-3 && !isU){
                    activity.speechThis(GlobalDetails.myname+". are you saying something like "+gsen+". is that right or is this something else", "21");

                }
                else if(maxSco == conts.size()-4 && !isU){
                    activity.speechThis(GlobalDetails.myname+". i am guessing that saying something like "+gsen+". is that it or is this something else", "21");

                }

                else{
                    Log.w("uuuuuuuuuc  1", sen);
                    askSolu(sen, activity, isU);
                }
            }else{
                Log.w("uuuuuuuuud  1", sen);
                askSolu(sen, activity, isU);
            }
        }
        else{
            // Covers the remaining sizes, three or four words for a non-empty list. This branch
            // speaks its confirm questions without checking isU, so per-user matches get them as
            // well.
            if(!gsen.isEmpty()){
                if(maxSco == conts.size()){
                    guessTelling(gsen, activity,isU);
                }
                else if(maxSco == conts.size()-1){
                    activity.speechThis(GlobalDetails.myname+". i guess you said something like "+gsen+". or is this something else.", "21");
                }
                else if(maxSco == conts.size()-2){

                    activity.speechThis(GlobalDetails.myname+". are you saying something like "+gsen+". or is a different thing", "21");
                }else if(maxSco == conts.size()-3 ){
                    activity.speechThis(GlobalDetails.myname+". i am not sure that saying something like "+gsen+". or is this something else", "21") ;

                }
                else{
                    askSolu(sen, activity, isU);
                }
            }else{
                Log.w("uuuuuuuuue  1", sen);
                askSolu(sen, activity, isU);
            }
        }

    }
    /**
     * Fetches the document keyed by the normalized sentence from "U_Sentence", or its per-user
     * twin when isU is true. If the document has a "spec" field, the sentence itself is spoken
     * back as the guess; otherwise its "rep" field is spoken as the answer. Both replace four
     * fixed spellings of a name with GlobalDetails.myname. A missing document or failed get speaks
     * nothing.
     */
    private static void guessTelling(final String sen, final MainActivity activity, boolean isU){

        if(!isU){
            Log.w("wwwwwww guesstell ", convertSen(sen));

            // convertSen turns every "/" into "divided by", so the document ID is a single path
            // segment.
            ServerSide.db.collection("U_Sentence").document(convertSen(sen))
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {

                                    if(document.getData().get("spec") != null){
                                        activity.speechThis(sen.replaceAll("Michale", GlobalDetails.myname).replaceAll("michale", GlobalDetails.myname).replaceAll("Michael", GlobalDetails.myname).replaceAll("michael", GlobalDetails.myname)+". i think that is what you've asked me", "21");

                                    }else{
                                        // When "spec" is absent a "rep" field is expected; without
                                        // one, toString on null throws NullPointerException inside
                                        // the callback.
                                        activity.speechThis(document.getData().get("rep").toString().replaceAll("Michale", GlobalDetails.myname).replaceAll("michale", GlobalDetails.myname).replaceAll("Michael", GlobalDetails.myname).replaceAll("michael", GlobalDetails.myname)+". i think that was the answer you needed. am i right", "22");

                                    }

                                }
                            } else {
                                Log.d("wwww", "get failed with ", task.getException());
                            }
                        }
                    });
        }else{
            Log.w("wwwwwww uu guesstell ", convertSen(sen));

            // Per-user variant, using the same collection suffix as checkUDeep.
            ServerSide.db.collection("U_Sentence"+GlobalDetails.email).document(convertSen(sen))
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {

                                    if(document.getData().get("spec") != null){
                                        activity.speechThis(sen.replaceAll("Michale", GlobalDetails.myname).replaceAll("michale", GlobalDetails.myname).replaceAll("Michael", GlobalDetails.myname).replaceAll("michael", GlobalDetails.myname)+". i think that is what you've asked me", "21");

                                    }else{
                                        activity.speechThis(document.getData().get("rep").toString().replaceAll("Michale", GlobalDetails.myname).replaceAll("michale", GlobalDetails.myname).replaceAll("Michael", GlobalDetails.myname).replaceAll("michael", GlobalDetails.myname)+". i think that was the answer you needed. am i right", "22");

                                    }

                                }
                            } else {
                                Log.d("wwww", "get failed with ", task.getException());
                            }
                        }
                    });
        }



    }


    /**
     * On the shared path it asks to be taught: a one-word sentence gets a random AskToLearn line
     * (tag "16"), and a longer one a random TeachingReqs line (tag "10"), with fixed fallbacks
     * when a list is empty. A per-user miss is instead passed to activity.checkSen with the false
     * flag used for shared-store matches.
     */
    private static void askSolu(String sen, MainActivity activity, boolean isU){
        if(!isU){
            // trim first, so a single word with stray outer spaces still counts as one word.
            if(!sen.trim().contains(" ")){
                if(Memory.AskToLearn.size()<1){
                    activity.speechThis(
                            "do i have to answer that "+GlobalDetails.myname+"?", "16");

                }else{
                    activity.speechThis(Memory.AskToLearn.get(activity.w.nextInt(Memory.AskToLearn.size())), "16");

                }

            }else {

                if (Memory.TeachingReqs.size() < 1) {
                    activity.speechThis("what is it "+GlobalDetails.myname+"? how am i supposed answer to that", "10");

                } else {
                    activity.speechThis(Memory.TeachingReqs.get(activity.w.nextInt(Memory.TeachingReqs.size())), "10");

                }
            }


        }else{
            Log.w("uuuuuuuuu  2", sen);
            activity.checkSen(sen,false);
        }

    }
}

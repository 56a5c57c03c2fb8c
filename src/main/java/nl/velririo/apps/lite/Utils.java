/*
 * Keeps two on/off settings, sounds and game-rule display, as plain text in the app's private
 * files, and picks random indices. Setters overwrite a file with the given string; getters read it
 * back and return "on" unless the file holds exactly "on" or "off".
 */
package nl.velririo.apps.lite;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Random;

public class Utils
{
   private static String soundSettingsFile = "soundsetting.txt";
   private static String gameRuleSettingsFile = "gamerulesetting.txt";
   
   /**
    * Returns 0 to maxNmbr - 1; maxNmbr must be positive, or Random.nextInt throws
    * IllegalArgumentException.
    */
   public static int getRandomSonnetNr(int maxNmbr)
   {
      Random rd = new Random();
      return rd.nextInt(maxNmbr);
   }
   
   public static void setSounds(Context context, String sounds)
   {  
      writeData(context, soundSettingsFile, sounds);
   }
   
   public static void setGameRules(Context context, String gamerules)
   {  
      writeData(context, gameRuleSettingsFile, gamerules);
   }
   
   public static String getShowGameRules(Context context)
   {
      String showGameRules = "on";
      String s = "on";
      try 
      {
         s = readData(context, gameRuleSettingsFile);
      } 
      catch (IOException e)
      {
         e.printStackTrace();
      } 
      // A missing file reads as the empty string, which fails this check, so the default "on" is
      // kept.
      if (s.equals("on") || s.equals("off"))
         showGameRules = s;
      return showGameRules;
   }
   
   public static String getSounds(Context context)
   {
      String sounds = "on";
      String s = "on";
      try 
      {
         s = readData(context, soundSettingsFile);
      } 
      catch (IOException e)
      {
         e.printStackTrace();
      } 
      if (s.equals("on") || s.equals("off"))
         sounds = s;
      return sounds;
   }
   
   // Returns the file's lines joined together, or an empty string if the file does not exist.
   private static String readData (Context c, String filename) throws IOException
   {
      String inputStr = "";  
      // Try-with-resources closes the stream; only FileNotFoundException is swallowed here, so
      // other read errors reach the getters.
      try (InputStream instream = c.openFileInput(filename))
      {
         if (instream != null) 
         {
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            while ((line = buffreader.readLine()) != null)
               inputStr = inputStr + line;
         }
      }
      catch (FileNotFoundException e) {}
      return inputStr;
   }
   
   private static void writeData(Context c, String filename, String s)
   {
      // MODE_PRIVATE replaces any earlier content, and any IOException is dropped, so callers get
      // no signal when a write fails.
      try (OutputStreamWriter out = new OutputStreamWriter(c.openFileOutput(filename, 
                 Context.MODE_PRIVATE)))
      {
         out.write(s);
      } 
      catch (IOException e) 
      {
      }
   }
}

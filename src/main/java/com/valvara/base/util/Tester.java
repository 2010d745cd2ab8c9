/*
 * Scans quiz content on the device and prints the longest texts and the largest graphics to
 * standard output; it also builds a topic for a mock test. introspectQuizData walks every
 * question, each of its answers and its explanation, and keeps running maxima in local variables.
 * It passes each text to two regex helpers, which load every image named in <img> and <mathtype>
 * tags through UIUtils.getGraphics and print its size. getTestData reads the full-version topic
 * plist into an ordered map from main title to topics and picks the mock test topic. A missing
 * image is logged and the scan goes on to the next item.
 */
package com.valvara.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Explanation;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only; it implements Constants so the plist path constants can be used without a
 * prefix.
 */
public class Tester implements Constants {

	
	
	/**
	 * Makes a single pass over allQuestions, printing each graphic's size as it is loaded and
	 * tracking, per category, the largest value with the qid and text or file name that produced
	 * it. Answer and explanation records keep the owning question's qid, not an answer id. Nothing
	 * is returned; all results go to standard output. An empty list produces no output, because
	 * the summary is printed inside the loop.
	 */
	public static void introspectQuizData( ArrayList<Question> allQuestions, Context context) {
		
		//Vars for Overall Max Length
		int maxQuestionTextLength=0;
		// Each id/text pair stays null until a non-null text longer than the current maximum is
		// seen, so a null in the printout means no candidate was found.
		String idForLongestQuestionText=null;
		String longestQuestionText=null;
		//////////////////////////////
		
		//Vars for HTML Answer Max Length
		int maxAnswerHTMLTextLength=0;
		String idForLongestAnswerHTMLText=null;
		String longestAnswerHTMLText=null;
		////////////////////////////////
		
		//Vars for Plain Answer Max Length
		int maxAnswerTextPlainLength=0;
		String idForLongestAnswerPlainText=null;
		String longestAnswerPlainText=null;
		
		//Vars for MathML Answer Max Length
		int maxAnswerTextMathLength=0;
		String idForLongestAnswerMathText=null;
		String longestAnswerMathText=null;
		
		//Vars for Explanation Max Length
		int maxExplanationTextLength=0;
		String idForLongestExplnationText=null;
		String longestExplanationText=null;
		
		//Vars for Question Height and Width Stats
		float maxHeightQuestionGraphics=0, maxWidthQuestionGraphics=0;
		// Graphic maxima start at 0 and use a strict comparison, so a bitmap reporting 0 width or
		// height is never recorded.
		String idForMaxHeighQuestionGraphics=null, idForMaxWidthQuestionGraphics=null, fileNameForHeighestQuestionGraphics=null, fileNameForWidestQuestionGraphics=null;
		
		//Vars for Answer Height and Width Stats
		float maxHeightAnswerGraphics=0, maxWidthAnswerGraphics=0;
		String idForMaxHeighAnswerGraphics=null, idForMaxWidthAnswerGraphics=null, fileNameForHeighestAnswerGraphics=null, fileNameForWidestAnswerGraphics=null;
		
		

	    for (int i = 0; i < allQuestions.size();i++) {
			Question aQuestion = allQuestions.get(i);
			
			//Determine length of Question's text
			if(aQuestion.getText() != null && maxQuestionTextLength < aQuestion.getText().length()){
				
				// The comparison is strict, so ties keep the first item seen. For example,
				// question lengths 40, 55 and 55 record the second question, not the third.
				maxQuestionTextLength = aQuestion.getText().length();
				idForLongestQuestionText = aQuestion.getQid();
				longestQuestionText = aQuestion.getText();
				
			}  
			
			//Introspect Question for MathML
			mathMLIntrospection(aQuestion.getText(), context);
			
			//Determine Question Graphics Width and Height
			if(aQuestion.getGraphic()  != null)      {
				
				try{
					// A ValvaraException from this call is caught below, so a missing question
					// image is logged and the scan moves on to the rest of the question.
					Bitmap theBitmap = UIUtils.getGraphics(aQuestion.getGraphic(), true, context);
					System.out.println("\t  wrlQuestion  \t  " + aQuestion.getGraphic() + "  \t  " + theBitmap.getWidth() + "  \t  " + theBitmap.getHeight());
					
					 //Width
					   if(maxWidthQuestionGraphics < theBitmap.getWidth() ){
						   
						   // Width and height are tracked separately, so the widest and the
						   // tallest question graphic can come from different questions.
						   maxWidthQuestionGraphics = theBitmap.getWidth();
						   idForMaxWidthQuestionGraphics = aQuestion.getQid();
						   fileNameForWidestQuestionGraphics = aQuestion.getGraphic();
						   
					   }
					   
					   //height
					   if(maxHeightQuestionGraphics < theBitmap.getHeight() ){
						   
						   maxHeightQuestionGraphics = theBitmap.getHeight();
						   idForMaxHeighQuestionGraphics = aQuestion.getQid();
						   fileNameForHeighestQuestionGraphics = aQuestion.getGraphic();
						   								    
					 }
					
				}
				catch(ValvaraException e){
					
					System.out.println("Webrichlog IntrospectQuizData Missing Question Image: \t" + aQuestion.getGraphic());
				}  
				
			} 
			
			//go though this question's image tag and for each determine Width and Height of images (ImgTagIntrospection is dual purpose)
			ImgTagIntrospection(aQuestion.getText(), context);
			
			// getAnswers() is read on every pass and must not be null.
			for (int j = 0; j < aQuestion.getAnswers().size(); j++) {
				Answer aAnswer = aQuestion.getAnswers().get(j);
				
				 //Determine Answer Graphics Width and Height
				if(aAnswer.getGraphic()  != null)      {
					
					try{
						// Answer graphics pass false as the second argument, while question,
						// explanation and inline-tag graphics pass true.
						Bitmap theBitmap = UIUtils.getGraphics(aAnswer.getGraphic(), false, context);
						System.out.println("\t  wrlAnswer  \t  " + aAnswer.getGraphic() + "  \t  " + theBitmap.getWidth() + "  \t  " + theBitmap.getHeight());
						
						
						 //Width
						 if(maxWidthAnswerGraphics < theBitmap.getWidth() ){
							 maxWidthAnswerGraphics = theBitmap.getWidth();
							 idForMaxWidthAnswerGraphics = aQuestion.getQid();
							 fileNameForWidestAnswerGraphics = aAnswer.getGraphic();
							   
						  }
							   
						   //height
						   if(maxHeightAnswerGraphics < theBitmap.getHeight() ){
							   
							   maxHeightAnswerGraphics = theBitmap.getHeight();
							   idForMaxHeighAnswerGraphics = aQuestion.getQid();
							   fileNameForHeighestAnswerGraphics = aAnswer.getGraphic();
							   								    
						 }
						
					}
					catch(ValvaraException e){
						
						System.out.println("Webrichlog IntrospectQuizData Missing Answer Image: \t" + aAnswer.getGraphic());
					}  
					
				}
				
				
				//For HTML
				if(aAnswer.getTextWithoutTags() != null && aAnswer.isContainsHTML() && maxAnswerHTMLTextLength < aAnswer.getTextWithoutTags().length()){
					
					// HTML answers are measured on getTextWithoutTags, so markup does not count
					// toward the length.
					maxAnswerHTMLTextLength = aAnswer.getTextWithoutTags().length();
					idForLongestAnswerHTMLText = aQuestion.getQid();
					longestAnswerHTMLText = aAnswer.getTextWithoutTags();
					
				}
				
			
				//For Plain Text
				if (aAnswer.getText() != null && !aAnswer.isContainsHTML() && !aAnswer.isContainsMathML() && maxAnswerTextPlainLength < aAnswer.getText().length()){
			
					// Plain means the answer carries neither the HTML nor the MathML flag. Its
					// length is taken from getText directly, since it has no tags to strip.
					maxAnswerTextPlainLength = aAnswer.getText().length();
					idForLongestAnswerPlainText = aQuestion.getQid();
					longestAnswerPlainText = aAnswer.getText();
					
				}
				
				//For MathML Text
				if(aAnswer.getTextWithoutTags() != null && aAnswer.isContainsMathML() && maxAnswerTextMathLength < aAnswer.getTextWithoutTags().length()){
					
					// An answer flagged both HTML and MathML is counted in both the HTML and the
					// MathML maxima, but never in the plain one.
					maxAnswerTextMathLength = aAnswer.getTextWithoutTags().length();
					idForLongestAnswerMathText = aQuestion.getQid();
					longestAnswerMathText = aAnswer.getTextWithoutTags();
					
				}
				
				
				//Introspect Answer for MathML
				mathMLIntrospection(aAnswer.getText(), context);
				
				//go though this ans image tag and for each determine Width and Height of images (ImgTagIntrospection is dual purpose)
				ImgTagIntrospection(aAnswer.getText(), context);
			}
			
			
			// The explanation is optional; when it is null, its length, graphic and tag scans are
			// all skipped for this question.
			Explanation anExplanation = aQuestion.getExplanation();
			
			if(anExplanation != null){
				
				//Length of the Explanation Text
				if(anExplanation.getText() != null && maxExplanationTextLength < anExplanation.getText().length() ){
					
					maxExplanationTextLength = anExplanation.getText().length();
					idForLongestExplnationText = aQuestion.getQid();
					longestExplanationText = anExplanation.getText();
					
				}
				
				//Width and Height of Explanation Images
				if(anExplanation.getGraphic() != null)      {
					
					try{
						// Explanation graphics are only loaded and printed; unlike question and
						// answer graphics, their sizes are not kept as maxima.
						Bitmap theBitmap = UIUtils.getGraphics(anExplanation.getGraphic(), true, context);
						System.out.println("\t  wrlExplanation  \t  " + anExplanation.getGraphic() + "  \t  " + theBitmap.getWidth() + "  \t  " + theBitmap.getHeight());
						
					}
					catch(ValvaraException e){
						
						System.out.println("Webrichlog IntrospectQuizData Missing Exp Image : \t" + anExplanation.getGraphic());
					}
				} 
				
				mathMLIntrospection(anExplanation.getText(), context);
				
				//go though this explanation image tag and for each determine Width and Height of images (ImgTagIntrospection is dual purpose)
				ImgTagIntrospection(anExplanation.getText(), context);
				
			}//if(anExplanation != null)
			
			// This block sits inside the question loop, so with logging enabled the summary is
			// printed after every question and shows the maxima over the questions seen so far.
			if (ApplicationDetails.isLoggingEnabled()) {
				
				System.out.println("Webrichlog IntrospectQuizData " + " Longest Question" + "\n ID " + idForLongestQuestionText + " \n Length " 
						+ maxQuestionTextLength + " \nText: " + longestQuestionText );
	
				System.out.println("Webrichlog IntrospectQuizData " + "Longest Answer with Plain Text" +  "\nID:" + idForLongestAnswerPlainText + " \n Length " +
						maxAnswerTextPlainLength + " \nText: " + longestAnswerPlainText);
				
				
				System.out.println("Webrichlog IntrospectQuizData " + "Longest Answer with HTML Text" +  "\nID:" + idForLongestAnswerHTMLText + " \n Length " +
						maxAnswerHTMLTextLength + " \nText: " + longestAnswerHTMLText);
				
				System.out.println("Webrichlog IntrospectQuizData " + "Longest Answer with MATH ML Text" +  "\nID:" + idForLongestAnswerMathText + " \n Length " +
						maxAnswerTextMathLength + " \nText: " + longestAnswerMathText);
				
				
				System.out.println("Webrichlog IntrospectQuizData " + " Longest Explnation" + "\nID: " + idForLongestExplnationText + " \n Length " +
						maxExplanationTextLength + " \nText: " + longestExplanationText );
				
				//Peculiarities of Question Images
				System.out.println("Webrichlog IntrospectQuizData " + " Heigest Question Graphics" + "\n ID: " + idForMaxHeighQuestionGraphics + 
						" \n Height: " + maxHeightQuestionGraphics + " \nFile Name:" + fileNameForHeighestQuestionGraphics );
				
				// The value printed after the "Height" label here is maxWidthQuestionGraphics.
				System.out.println("Webrichlog IntrospectQuizData " + " Widest Question Graphics" + "\n ID: " + idForMaxWidthQuestionGraphics + 
						" \n Height: " + maxWidthQuestionGraphics + " \nFile Name:" + fileNameForWidestQuestionGraphics );
				
				
				//Peculiarities of Answer Images
				System.out.println("Webrichlog IntrospectQuizData " + " Heigest Answer Graphics" + "\n ID: " + idForMaxHeighAnswerGraphics + 
						" \n Height: " + maxHeightAnswerGraphics + " \nFile Name:" + fileNameForHeighestAnswerGraphics );
				
				System.out.println("Webrichlog IntrospectQuizData " + " Widest Answer Graphics" + "\n ID: " + idForMaxWidthAnswerGraphics + 
						" \n Height: " + maxWidthAnswerGraphics + " \nFile Name:" + fileNameForWidestAnswerGraphics );
			}
							
		}//For loop for a single question
			
			
	}
	
	/**
	 * Finds every <img ...> tag in the text and derives a file name by stripping the literal
	 * prefix <img src=" and the suffix ">. For example, <img src="pic1.png"> yields pic1.png. A
	 * tag in any other shape keeps its leftover text, and that text is passed on as the name. A
	 * null text is ignored.
	 */
	private static void ImgTagIntrospection(String textToIntrospect, Context context){
		//If Question's text is not null check for Image Tags
        if(textToIntrospect != null){
            //Define a pattern to extract Image Tags
            String regex = "<img ([^>]*)>";
            Pattern p = Pattern.compile(regex);
            
            //Get all Image Tags in teh Question's Text using regex
            Matcher matcher = p.matcher(textToIntrospect);
            
            //find image file name in each image tag and get its width and height
            while (matcher.find()) {
                //get Image File Name inside Image Tag
                String tagHTMLImg                  =   matcher.group();
                String imgFileName                 =   tagHTMLImg.replace ("<img src=\"", "").replace("\">", "");
                
                try {
                	// Each image is loaded only to print its width and height; the bitmap is not
                	// kept.
                	Bitmap theBitmap = UIUtils.getGraphics(imgFileName, true, context);
                	System.out.println("\t  wrl ImageFileName  \t  " + imgFileName + "  \t  " + theBitmap.getWidth() + "  \t  " + theBitmap.getHeight());
                	
                }
                catch(ValvaraException e){
					
					System.out.println("Webrichlog IntrospectQuizData Missing Text Image : \t" + imgFileName);
				}
                
        
            }//while (matcher.find())
         }//if(textToIntrospect != null)
	}
	
	/**
	 * Same scan as ImgTagIntrospection, but for <mathtype ...> tags. It removes "<mathtype " and
	 * every ">" and then trims, so <mathtype eq7 > yields eq7, and that name is loaded as an
	 * image.
	 */
	private static void mathMLIntrospection(String textToIntrospect, Context context){
		//If Question's text is not null check for MathML Tags
        if(textToIntrospect != null){
            //Define a pattern to extract MathML Tags
            String regex = "<mathtype ([^>]*)>";
            Pattern p = Pattern.compile(regex);
            
            //Get all MathML Tags in the Question's Text using regex
            Matcher matcher = p.matcher(textToIntrospect);
            
            //find image file name in each mathtype tag and get its width and height
            while (matcher.find()) {
                //get Image File Name inside MathML Tag
                String tagHTMLImg                  =   matcher.group();
                // replace(">", "") removes every ">" in the match. The [^>]* part of the regex
                // means the only one is the tag's closing bracket.
                String imgFileName                 =   tagHTMLImg.replace ("<mathtype ", "").replace(">", "").trim();
                
                try {
                	Bitmap theBitmap = UIUtils.getGraphics(imgFileName, true, context);
                	System.out.println("\t  MathML  \t  " + imgFileName + "  \t  " + theBitmap.getWidth() + "  \t  " + theBitmap.getHeight());
                	
                }
                catch(ValvaraException e){
					
					System.out.println("Webrichlog IntrospectQuizData Missing MathML Image : \t" + imgFileName);
				}
                
        
            }//while (matcher.find())
         }//if(textToIntrospect != null)
	}
	
	/**
	 * Supplies question ids for topics that have no subtopics; it delegates to the MathML asset
	 * scan, so the result can be null when reading assets fails.
	 */
	private static ArrayList<String> getTestQuestions(Context context) {
		return getAllMathMLQuestions(context);
	}
	
	/**
	 * Builds the full-version topic map and returns the first topic, in the list stored under the
	 * mock test topic name, whose title equals that name ignoring case. Returns null when no title
	 * matches, or after handing a ValvaraException to handleMe.
	 */
	public static Topic getTestData(Context context){

		try {
			HashMap<String, ArrayList<Topic>> xmlData = getDataForAppWithMainAndTopicScreen( true, context ) ; 
			ArrayList<Topic> topics = xmlData.get(ApplicationDetails.getMockTestTopicName());
			for (Topic topic : topics) {
				  if(topic.getTitle().equalsIgnoreCase(ApplicationDetails.getMockTestTopicName()))
					  return topic;
			  }
			
		} catch (ValvaraException e) {
			e.handleMe(context);
		}
		
		return null;

	}
	
	/**
	 * Converts the parsed plist, a list of maps, into a LinkedHashMap so that main titles keep the
	 * plist's order. Each entry with a SubTopics list becomes one Topic per subtopic, keyed by
	 * MainTitle. An entry without one becomes a single Topic whose main title is its own title.
	 * Two entries with the same main title leave only the later list in the map.
	 */
	private static LinkedHashMap<String,ArrayList<Topic>> getDataForAppWithMainAndTopicScreen(
	        boolean isFullVersion, Context context) throws ValvaraException {

	    LinkedHashMap<String,ArrayList<Topic>> xmlData = new LinkedHashMap<String,ArrayList<Topic>>();
	    
	    // The casts are unchecked; a plist value of another type fails with ClassCastException
	    // when it is used or assigned, not at this line.
	    @SuppressWarnings("unchecked")
      ArrayList<HashMap<String, Object>> topicsInfo = (ArrayList<HashMap<String, Object>>)
	            Utils.parse( (isFullVersion) ? TOPIC_FULL_PLIST_FILE_PATH:
	                    TOPIC_LITE_PLIST_FILE_PATH, context, ApplicationDetails.appSupportsExpansionFiles());
	    
	    // Each iteration makes a new subTopics list, so topics from different plist entries never
	    // share a list.
	    for(HashMap<String, Object> topicInfo : topicsInfo) {
            @SuppressWarnings("unchecked")
	        ArrayList<HashMap<String, Object>> subTopicInfo =
	                (ArrayList<HashMap<String, Object>>)topicInfo.get("SubTopics");

	        ArrayList<Topic> subTopics = new ArrayList<Topic>();
            if(subTopicInfo != null) {
                String mainTopicTitle = (String) topicInfo.get("MainTitle");
                for(HashMap<String, Object> subTopic : subTopicInfo) {
                    Topic topic = new Topic();
                    topic.setMainTitle( mainTopicTitle );
                    topic.setTitle( (String) subTopic.get("Title"));
                    topic.setMergedTopics( (ArrayList<String>) subTopic.get("MergedTopics"));
                    topic.setAllQuestionIds( (ArrayList<String>) subTopic.get("Questions"));
                    topic.setDescription((String) subTopic.get("Description"));
                    topic.setHasLessons((Boolean) subTopic.get("HasLessons"));
                    topic.setAssociatedPDF( (String) subTopic.get("AssociatedPDF"));
                    subTopics.add(topic);
                }
                
                xmlData.put( mainTopicTitle, subTopics);
                
            } else { // Condition where there are no sub topics
                Topic topic = new Topic();
                // These topics take no question list from the plist; their ids come from the
                // MathML test assets.
                topic.setAllQuestionIds(getTestQuestions(context));
                topic.setTitle( (String) topicInfo.get("Title"));
                topic.setMainTitle( topic.getTitle());
                topic.setDescription((String)topicInfo.get("Description"));

                subTopics.add(topic);
                xmlData.put( topic.getMainTitle(), subTopics);
            }
        }
	    
	    return xmlData;
	}
	
	/**
	 * Lists the MathMLQuestionsForTesting asset folder in listing order and reads each file into
	 * memory. It collects the name before ".xml" for each file whose text contains "mathtype",
	 * stopping once 30 ids are gathered. On any IOException it prints the trace and returns null
	 * instead of a partial list.
	 */
	private static ArrayList<String>  getAllMathMLQuestions(Context context){
		ArrayList<String> mathMLQuestions = new ArrayList<String>();
		try {
			// get all the files from a directory
		    AssetManager assetManager = context.getResources().getAssets();
		    String[] fileList = assetManager.list("MathMLQuestionsForTesting");
		    
		    List qidList = Arrays.asList(fileList);
		    
		    for (Iterator iterator = qidList.iterator(); iterator.hasNext();) {
		    String name = (String) iterator.next();
		    	
		        // Names are joined to the folder path with "/", because AssetManager.list returns
		        // bare names relative to the folder.
		        InputStream ims = context.getResources().getAssets().open("MathMLQuestionsForTesting/"+name);
		        // Read the whole file into a buffer
		        
		       int size =ims.available();
		         // The buffer is sized from available() and filled with one read call, so the file
		         // counts as whole only if that read returns everything.
		         byte[] buffer = new byte[size];
		         ims.read(buffer);
		         //no longer needed, close the stream
		         ims.close();
		        // The String constructor without a charset decodes the bytes with the platform's
		        // default charset.
		        String text = new String(buffer); 
		        
		        if(text.contains("mathtype")){
		        	// A matching file's name must contain ".xml"; otherwise indexOf returns -1 and
		        	// substring throws. For example, q123.xml yields the id q123.
		        	mathMLQuestions.add(name.substring(0, name.indexOf(".xml")));
		        	
		        }
		        
		        // The check runs after each addition, so at most 30 ids are returned, even when
		        // more files match.
		        if(mathMLQuestions.size() == 30){
		        	break;
		        }
		        
		    } 
		    
		} catch (IOException e) {
		    System.out.println("Webrichlog exception while getting mathml question ids");
		    e.printStackTrace();
		    return null;
		}
		
		return mathMLQuestions;
		
	}
	
	
	
	
}

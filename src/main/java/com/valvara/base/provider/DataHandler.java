/*
 * Loads quiz content from plist files into Topic and Question objects, builds each topic's notes
 * into one HTML page, and keeps per-topic test statistics in a serialized file. Whether topics
 * come back grouped under main titles or as one flat list depends on the app type reported by
 * ApplicationDetails. The full or lite topic file is chosen by Utils.isFullVersion. Each lookup
 * calls the plist parser again and keeps nothing in this class. Statistics reads go through
 * getTopicStats, which creates and saves empty buckets when the file is missing or empty; every
 * write replaces the whole file with the full map.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.Constants;
import com.valvara.base.util.Tester;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.Topic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DataHandler implements Constants {
	
	/**
	 * Name of the serialized statistics file in the app-private "data" directory;
	 * getStatsFromFile, saveTestStatisticsToFile and resetScores all build the same path from it.
	 */
	private static final String statisticsFileName = "testStats.txt";
	
	/**
	 * Builds one Question per id, in the given order, through a single XMLParser, then returns
	 * them in random order.
	 */
	public static ArrayList<Question> populateQuestions(
			ArrayList<String> questionIds, Context context) throws ValvaraException {
		XMLParser parser = new XMLParser();
		ArrayList<Question> questions = new ArrayList<Question>();

		for (int j = 0; j < questionIds.size(); j++) {
			String qId = questionIds.get(j);
			Question question = parser.prepareQuestion(qId, context);
			questions.add(question);
		}

		if(ApplicationDetails.isTestingPhaseActive()) {
			Tester.introspectQuizData(questions, context);
		}

		// Shuffling comes after the testing-phase check, so Tester sees the questions in the same
		// order as questionIds.
		Collections.shuffle(questions);
		return questions;
	}

	/**
	 * Both main-screen app types look in the grouped map, and the first topic whose title matches
	 * topicTitle, ignoring case, is returned. The topic-screen type searches the flat list
	 * instead. The method returns null when no title matches or when the app type is neither.
	 */
	public static Topic getTopic(String mainTopicTitle, String topicTitle, Context context) throws ValvaraException {
	
		boolean isFullVersion = Utils.isFullVersion(context);
		
		if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN
		|| ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_SCREEN 
				) {
			HashMap<String, ArrayList<Topic>> plistData = getDataForAppWithMainAndTopicScreen(isFullVersion, context );
			ArrayList<Topic> topicsOfMainTopicTitle = plistData.get(mainTopicTitle);
			for(Topic topic : topicsOfMainTopicTitle) {
				if(topic.getTitle().equalsIgnoreCase(topicTitle)) {
					return topic;
				}
			}
		} else if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
			// For topic-screen apps there are no main titles, so the only main title accepted is
			// the mock-test name; any other value throws.
			if(!ApplicationDetails.getMockTestTopicName().equals(mainTopicTitle))
				throw new ValvaraException("This method can be called only for mock test for this app type " + ApplicationDetails.getApplicationType());
			
			ArrayList<Topic> plistData = getDataForAppWithTopicScreen(context);
			for(Topic topic : plistData) {
				if(topic.getTitle().equalsIgnoreCase(topicTitle)) {
					return topic;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the topic list for one main title. APP_WITH_MAIN_SCREEN is not accepted here and
	 * throws, unlike in getTopic.
	 */
	public static ArrayList<Topic> getTopics(String mainTopicName, Context context) throws ValvaraException {
		boolean isFullVersion = Utils.isFullVersion(context);
		ArrayList<Topic> plistData = null;
		
		if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
			// Flat apps have no groups, so a non-null mainTopicName is treated as a caller error.
			if(mainTopicName != null)
				throw new ValvaraException("Invalid method call for specified app type " + ApplicationDetails.getApplicationType() + ". Cannot supply mainTopicName");
			plistData = getDataForAppWithTopicScreen(context);
			
		} else if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN) {
			HashMap<String,ArrayList<Topic>> mainTopics = getDataForAppWithMainAndTopicScreen(isFullVersion, context);
			// If the plist has no group with this main title, the map lookup returns null and so
			// does this method.
			plistData = mainTopics.get(mainTopicName);
			
		} else {
			throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
		}
		
		return plistData;
	}
	
	/**
	 * Lists the main titles for grouped apps, or every topic title for flat apps.
	 */
	public static ArrayList<String> getTopicNames(Context context) throws ValvaraException {
		boolean isFullVersion = Utils.isFullVersion(context);
		ArrayList<String> topicNames = new ArrayList<String>();
		if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN) {
			LinkedHashMap<String,ArrayList<Topic>> mainTopics = getDataForAppWithMainAndTopicScreen(isFullVersion, context);
			// The keys come from a LinkedHashMap, so the names keep the order of the plist.
			topicNames.addAll(mainTopics.keySet());
			
		} else if(ApplicationDetails.getApplicationType() == TypeOfApp.APP_WITH_TOPIC_SCREEN) {
			ArrayList<Topic> topics = getDataForAppWithTopicScreen(context);
			for(Topic topic : topics) {
				topicNames.add(topic.getTitle());
			}
			
		} else {
			throw new ValvaraException("Invalid App Type " + ApplicationDetails.getApplicationType());
		}
		
		return topicNames;
	}

	/**
	 * Finds this topic's note sections, matching the topic name without regard to case, and
	 * renders them in plist order between a prefix and HTML_SUFFIX.
	 */
	public static String prepareNote(String topicName, Context context) throws ValvaraException {
		HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> notes = prepareNotes(context);
		ArrayList<HashMap<String, ArrayList<String>>> notesForCurrentTopicName = null;
		for (HashMap.Entry<String, ArrayList<HashMap<String, ArrayList<String>>>> note : notes
				.entrySet()) {
			if (note.getKey().equalsIgnoreCase(topicName)) {
				notesForCurrentTopicName = note.getValue();
				break;
			}
		}
		StringBuffer htmlNote = new StringBuffer();
		
		// Large layouts get the tablet prefix and others the phone prefix. In either case the
		// NOTES_TEXT_COLOR placeholder is replaced with the configured color.
		if(UIUtils.isScreenLayoutSizeBig(context)) {
			htmlNote.append(NOTES_PREFIX_IPAD
				.replace("NOTES_TEXT_COLOR", ApplicationDetails.getNotesTextColor()));
		} else {
			htmlNote.append(NOTES_PREFIX_IPHONE
					.replace("NOTES_TEXT_COLOR", ApplicationDetails.getNotesTextColor()));
		}
		
		// Each list element is a one-entry map from a section header to its content lines, as
		// built by prepareNotes.
		for (HashMap<String, ArrayList<String>> noteForCurrentTopicName : notesForCurrentTopicName) {
			for (HashMap.Entry<String, ArrayList<String>> noteForCurrentTopicNameEntry : noteForCurrentTopicName
					.entrySet()) {			
				// A "Diagram" section (any case) holds an image name in its first element instead
				// of a text header, so it is rendered differently.
				if (noteForCurrentTopicNameEntry.getKey().equalsIgnoreCase("Diagram")) {
					handleDiagram(noteForCurrentTopicNameEntry.getValue(), 
							htmlNote, context);
					continue;
				}
				handleNonDiagrom(noteForCurrentTopicNameEntry.getKey(), 
						noteForCurrentTopicNameEntry.getValue(), 
						htmlNote, context);
			}
		}

		htmlNote.append(HTML_SUFFIX);
		return new String(htmlNote);
	}

	/**
	 * Renders one non-diagram section: a header paragraph, with an icon for known headers,
	 * followed by its content lines.
	 */
	private static void handleNonDiagrom(String header,
			ArrayList<String> values, StringBuffer htmlNote, Context context) throws ValvaraException {

		String headerImage = null;
		boolean nonBulletHeader = false;
		// This test is case-sensitive and checks containment, so a header such as "Worked Example"
		// also gets example.png. Example and Solution headers drop bullet markup when
		// notesExampleSupportsBullets() is false.
		if (header.contains("Example")) {
			headerImage = "example.png";
			boolean supportsBullet = ApplicationDetails.notesExampleSupportsBullets();
			if (supportsBullet) {
				nonBulletHeader = false;
			} else {
				nonBulletHeader = true;
			}
		} else if (header.equalsIgnoreCase("Definition")) {
			headerImage = "definition.png";
		} else if (header.equalsIgnoreCase("Tips/Hints")) {
			headerImage = "tips_hints.png";
		} else if (header.equalsIgnoreCase("Example")) {
			headerImage = "example.png";
		} else if (header.equalsIgnoreCase("Method")) {
			headerImage = "method.png";
		} else if (header.equalsIgnoreCase("Solution")) {
			headerImage = "solution.png";
			boolean supportsBullet = ApplicationDetails.notesExampleSupportsBullets();
			if (supportsBullet) {
				nonBulletHeader = false;
			} else {
				nonBulletHeader = true;
			}
		}
		// Headers with an icon use paragraph id p1 with a 60px image from the app's drawable
		// resources; other headers use a plain bold p2 paragraph.
		if (headerImage != null) {
			htmlNote.append("<p id=\"p1\"><img src=file:///android_res/drawable/").append(headerImage).append(" ").
			append("width=\"60px\" height=\"60px\" align=\"absmiddle\"></img>&nbsp;<b>").append(header).
			append("</b></p>");
		}
		else {
				htmlNote.append("<p id=\"p2\"><b>").append(header).append("</b></p>");
		}
		processBullets(values, nonBulletHeader, htmlNote, context);
	}

	/**
	 * Centers the diagram named by the first element, if that name is non-empty, then renders the
	 * remaining elements as bullets.
	 */
	private static void handleDiagram(ArrayList<String> values,
			StringBuffer htmlNote, Context context) throws ValvaraException {

		String imageName = values.get(0);
		if (imageName != null && imageName.length() > 0) {
			
			htmlNote.append("<div align=\"middle\">").append(Utils.getHtmlImageTag(imageName, context, false)).append("</div>");
			
		}

		if (values.size() > 0) {
			// The first element is removed from the list the caller passed in, so only the content
			// lines reach processBullets.
			values.remove(0);
			processBullets(values, false, htmlNote, context);
		}
	}

	/**
	 * Wraps the items in a ul and converts each newline inside an item to <br>. In bullet mode,
	 * ["a","b"] gives <li>a</li><li>b</li>; in non-bullet mode it gives a<br><br>b<br>.
	 */
	public static void processBullets(ArrayList<String> contents, boolean nonBulletHeader, StringBuffer htmlNote, Context context) throws ValvaraException {
		htmlNote.append("<ul style=\"margin-left: 0; padding-left: 1.2em;\">");
		for (String contentItem : contents) {
			// Markup is added only for items that are non-blank after trimming and removing CRLF,
			// and only when the list has more than one item. A single item, or any blank one, is
			// appended without li or br tags.
			if (contentItem.trim().replace("\r\n", "").length() > 0 && 
					contents.size() > 1) {
				if (nonBulletHeader) {
					// In non-bullet mode, an item equal to the first item (ignoring case) gets no
					// leading <br>, so the block does not open with an empty line.
					if (contentItem.equalsIgnoreCase(contents.get(0))) {
					} else {
						htmlNote.append("<br>");
					}
				} else {
					htmlNote.append("<li>");
				}
				processNoteItem(htmlNote, contentItem.replace("\n", "<br>"), context);
				if (nonBulletHeader) {
					htmlNote.append("<br>");
				} else {
					htmlNote.append("</li>");
				}
			} else {
				processNoteItem(htmlNote, contentItem.replace("\n", "<br>"), context);
			}
		}
		htmlNote.append("</ul>");
	}

	/**
	 * Chooses a renderer by marker: MathType content and img tags are converted through Utils, and
	 * anything else is appended as it is.
	 */
	private static void processNoteItem(StringBuffer htmlNote, String contentItem, Context context) throws ValvaraException {
		
		// The MathType test comes first, so an item containing both markers is treated as
		// MathType. On failure, the item and the HTML built so far are added to the exception
		// message before it is rethrown.
		if (contentItem.contains("mathtype")) {
			try {
				htmlNote.append(Utils.parseMathType(contentItem, context));
			} catch (ValvaraException e) {
				e.appendToMessage("While processing MathType for ContentItem=" + contentItem + "\nhtmlNote=" + htmlNote);
				throw e;
			}
		} else if(contentItem.contains("<img")) {
			try {
				htmlNote.append(Utils.parseImageType(contentItem, context));
			} catch (ValvaraException e) {
				e.appendToMessage("While processing ImageType for ContentItem=" + contentItem + "\nhtmlNote=" + htmlNote);
				throw e;
			}	
		} 
		else {
			htmlNote.append(contentItem);
		}
	}

	/**
	 * Reads the notes plist into a map from each entry's "Topic" to its list of sections. Each
	 * "Notes" element supplies a "Header" and a "Content" list.
	 */
	private static HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> prepareNotes(
			Context context) throws ValvaraException {
		HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>> pListData = new HashMap<String, ArrayList<HashMap<String, ArrayList<String>>>>();
		ArrayList<HashMap<String, Object>> notesPlist = (ArrayList<HashMap<String, Object>>) Utils
				.parse(ApplicationDetails.getNotesPListFilePath(), context, ApplicationDetails.appSupportsExpansionFiles());
		for (HashMap<String, Object> notesPListEntry : notesPlist) {
			ArrayList<HashMap<String, Object>> topics = (ArrayList<HashMap<String, Object>>) notesPListEntry
					.get("Notes");
			ArrayList<HashMap<String, ArrayList<String>>> notes = new ArrayList<HashMap<String, ArrayList<String>>>();
			for (HashMap<String, Object> subTopicsEntry : topics) {
				// One map per section, not one per topic, so the section order survives in the
				// list even when two sections share a header.
				HashMap<String, ArrayList<String>> subTopic = new HashMap<String, ArrayList<String>>();
				subTopic.put((String) subTopicsEntry.get("Header"),
						(ArrayList<String>) subTopicsEntry.get("Content"));
				notes.add(subTopic);
			}
			// If two plist entries share a Topic, the later one replaces the earlier.
			pListData.put((String) notesPListEntry.get("Topic"), notes);
		}
		return pListData;
	}

	/**
	 * Entries with "SubTopics" become a group keyed by their MainTitle, with one Topic per
	 * subtopic. Entries without them become a one-topic group keyed by their own Title, and that
	 * Topic's main title equals its title.
	 */
	private static LinkedHashMap<String, ArrayList<Topic>> getDataForAppWithMainAndTopicScreen(boolean isFullVersion, Context context) throws ValvaraException {

		LinkedHashMap<String, ArrayList<Topic>> plistData = new LinkedHashMap<String, ArrayList<Topic>>();
		
		String plistFilePath;
		if (isFullVersion) {
			plistFilePath = TOPIC_FULL_PLIST_FILE_PATH;
		} else {
			plistFilePath = TOPIC_LITE_PLIST_FILE_PATH;
		}
		
		ArrayList<HashMap<String, Object>> topicPList = (ArrayList<HashMap<String, Object>>)Utils.parse(plistFilePath, context,ApplicationDetails.appSupportsExpansionFiles());
		
		for (HashMap<String, Object> topicPListEntry : topicPList) {
			ArrayList<HashMap<String, Object>> subTopics = (ArrayList<HashMap<String, Object>>) topicPListEntry .get("SubTopics");
			ArrayList<Topic> topics = new ArrayList<Topic>();
			// Only the subtopic form reads MergedTopics, HasLessons and AssociatedPDF; a
			// standalone entry sets just its questions, title and description.
			if (subTopics != null) {
				String mainTitle = (String) topicPListEntry.get("MainTitle");
				for (HashMap<String, Object> subTopic : subTopics) {
					Topic topic = new Topic();
					topic.setMainTitle(mainTitle);
					topic.setTitle((String) subTopic.get("Title"));
					topic.setAllQuestionIds((ArrayList<String>) subTopic.get("Questions"));
					topic.setDescription((String) subTopic.get("Description"));
					try {
						// Both setters share one try block. MergedTopics is set first, so a
						// missing HasLessons, whose unboxing throws NullPointerException, leaves
						// only HasLessons unset.
						topic.setMergedTopics((ArrayList<String>) subTopic.get("MergedTopics"));
						topic.setHasLessons((Boolean) subTopic.get("HasLessons"));
					} catch (NullPointerException e) {
						//ignore
					}
					topic.setAssociatedPDF((String) subTopic.get("AssociatedPDF"));
					topics.add(topic);
				}
				// A repeated MainTitle replaces the earlier group's list rather than adding to it.
				plistData.put(mainTitle, topics);
			} else {
				Topic topic = new Topic();
				topic.setAllQuestionIds((ArrayList<String>) topicPListEntry.get("Questions"));
				topic.setTitle((String) topicPListEntry.get("Title"));
				topic.setMainTitle(topic.getTitle());
				topic.setDescription((String) topicPListEntry.get("Description"));
				topics.add(topic);
				plistData.put(topic.getMainTitle(), topics);
			}
		}
		
		return plistData;

	}
	
	/**
	 * Builds one Topic per top-level plist entry, in file order, and gives each a main title equal
	 * to its title.
	 */
	public static ArrayList<Topic> getDataForAppWithTopicScreen(Context context) throws ValvaraException {
		
		boolean isFullVersion = Utils.isFullVersion(context);
		String plistFilePath;
		if (isFullVersion) {
			plistFilePath = TOPIC_FULL_PLIST_FILE_PATH;
		} else {
			plistFilePath = TOPIC_LITE_PLIST_FILE_PATH;
		}
		
		ArrayList<HashMap<String, Object>> topicPList = (ArrayList<HashMap<String, Object>>)Utils.parse(plistFilePath, context, ApplicationDetails.appSupportsExpansionFiles());
		
		ArrayList<Topic> topics = new ArrayList<Topic>();
		for (HashMap<String, Object> topicPListEntry : topicPList) {
			Topic topic = new Topic();
			topic.setAllQuestionIds((ArrayList<String>) topicPListEntry.get("Questions"));
			topic.setTitle((String) topicPListEntry.get("Title"));
			topic.setMainTitle(topic.getTitle());
			// HasLessons is set before MergedTopics here, the reverse of the grouped loader, so a
			// NullPointerException from HasLessons also leaves MergedTopics unset.
			try {
				topic.setHasLessons((Boolean) topicPListEntry.get("HasLessons"));
				topic.setMergedTopics((ArrayList<String>) topicPListEntry.get("MergedTopics"));
			} catch (NullPointerException e) {
				//ignore
			}
			topic.setDescription((String) topicPListEntry.get("Description"));
			topics.add(topic);
		}
		return topics;

	}


	/**
	 * Key under which a topic's statistics are stored. With appendMainTopicForProgress(), main
	 * title "Algebra" and title "Fractions" give "Algebra_Fractions"; without it the key is just
	 * "Fractions".
	 */
	private static String getStatsKey(Topic topic)
	{
		String key = topic.getTitle();
		if(ApplicationDetails.appendMainTopicForProgress()) {
			key = topic.getMainTitle() + "_" + topic.getTitle();
		}
		return key;
				
	}
	
	// QUESTION DATA MANAGEMENT

	private static ArrayList<String> getQuestionIdsFromTestStatistics(
			Context context, Topic topic, StatsType statType)
			throws ValvaraException {
		// Looks up the stored id list for this topic in the bucket named by statType, and returns
		// a new empty list if the topic has no entry.
		HashMap<StatsType, HashMap<String, Object>> allStats = getTopicStats(context);
		HashMap<String, Object> questionStatsForAllTopics = allStats.get(statType);

		ArrayList<String> questions = (ArrayList<String>) questionStatsForAllTopics.get(getStatsKey(topic));

		if (questions == null)
			questions = new ArrayList<String>();

		return questions;
	}

	/**
	 * Counts the ids stored in the correctQuestions bucket, which holds only the ids from the
	 * topic's most recent saved test.
	 */
	public static int getCorrectQuestionsCountFromTestStatistics(Context context, Topic topic) throws ValvaraException {
		return getQuestionIdsFromTestStatistics(context, topic, StatsType.correctQuestions).size();
	}
	
	public static ArrayList<String> getCorrectQuestionIdsFromTestStatistics(Context context, Topic topic) throws ValvaraException {
		return getQuestionIdsFromTestStatistics(context, topic, StatsType.correctQuestions);
	}

	public static ArrayList<String> getIncorrectQuestionIdsFromTestStatistics(Context context, Topic topic) throws ValvaraException {
		return getQuestionIdsFromTestStatistics(context, topic, StatsType.missedQuestions);
	}

	/**
	 * A missing file makes getStatsFromFile return null, and an empty map is handled the same way.
	 * Either case is replaced by the three empty buckets that the other methods index without
	 * checking.
	 */
	private static HashMap<StatsType, HashMap<String, Object>> getTopicStats(Context context) throws ValvaraException {
		
		HashMap<StatsType, HashMap<String, Object>> stats = (HashMap<StatsType, HashMap<String, Object>>) getStatsFromFile(context);

		if(stats==null || stats.size()==0) {
			stats = new HashMap<StatsType, HashMap<String, Object>>();
			stats.put(StatsType.testStats, new HashMap<String, Object>());
			stats.put(StatsType.correctQuestions, new HashMap<String, Object>());
			stats.put(StatsType.missedQuestions, new HashMap<String, Object>());

			// Saving right away means the file exists after the first read.
			saveTestStatisticsToFile(context, stats);
		}
		
		return stats;
	}

	// Scores/ Stats Management

	public static HashMap<ResultType, ArrayList<Integer>> getTestStats(Context context, Topic topic) throws ValvaraException {

		// The three lists are parallel: index i of each holds the counts from the i-th saved test,
		// in the order addTestStats appended them.
		HashMap<ResultType, ArrayList<Integer>> testStatisticsByResultType = new HashMap<ResultType, ArrayList<Integer>>();
		testStatisticsByResultType.put(ResultType.CORRECT,new ArrayList<Integer>());
		testStatisticsByResultType.put(ResultType.INCORRECT,new ArrayList<Integer>());
		testStatisticsByResultType.put(ResultType.SKIPPED,new ArrayList<Integer>());

		//get all the stats saved till now in file
		HashMap<StatsType, HashMap<String, Object>> allStats = getTopicStats(context);
		
		HashMap<String, Object> allTestStats = allStats.get(StatsType.testStats);
		Object testStatsForCurrentTopic = allTestStats.get(getStatsKey(topic));
		
		if (testStatsForCurrentTopic == null) {
			// A topic with no saved tests gets a map with no keys at all, not three empty lists,
			// so callers must handle a missing ResultType.
			testStatisticsByResultType = new HashMap<ResultType, ArrayList<Integer>>(); // no stats( not taken the test)
		} else {
			// totalTime is stored in each entry, but only the correct, incorrect and skipped
			// counts are read here.
			ArrayList<HashMap<TestStatKey, Integer>> statsForCurrentTopic = (ArrayList<HashMap<TestStatKey, Integer>>) testStatsForCurrentTopic;
			for(HashMap<TestStatKey, Integer> eachTestStat : statsForCurrentTopic) {
				testStatisticsByResultType.get(ResultType.CORRECT).add(eachTestStat.get(TestStatKey.correct));
				testStatisticsByResultType.get(ResultType.INCORRECT).add(eachTestStat.get(TestStatKey.incorrect));
				testStatisticsByResultType.get(ResultType.SKIPPED).add(eachTestStat.get(TestStatKey.skipped));
			}
		}

	
		return testStatisticsByResultType;
	}

	/**
	 * The helper never returns null, so this is the size of the topic's test list; three saved
	 * tests give 3.
	 */
	public static int getNumberOfTestsTakenUntilNow(Context context, Topic topic) throws ValvaraException {
		HashMap<StatsType, HashMap<String, Object>> allStats = getTopicStats(context);
		ArrayList<HashMap<TestStatKey, Integer>> testStats = getTestStatsInNiceFormat(allStats, topic);
		
		return testStats == null ? 0 : testStats.size();
		
	}

	/**
	 * Returns the stored list of per-test count maps for this topic, or a new empty list if none
	 * is stored.
	 */
	private static ArrayList<HashMap<TestStatKey, Integer>> getTestStatsInNiceFormat(HashMap<StatsType, HashMap<String, Object>> allStats, Topic topic) throws ValvaraException {
		HashMap<String, Object> allTestStats = allStats.get(StatsType.testStats);
		ArrayList<HashMap<TestStatKey, Integer>> testStatsForCurrentTopic = (ArrayList<HashMap<TestStatKey, Integer>>)allTestStats.get(getStatsKey(topic));
		if(testStatsForCurrentTopic == null)
			testStatsForCurrentTopic = new ArrayList<HashMap<TestStatKey,Integer>>();
		return testStatsForCurrentTopic;
	}

	/**
	 * Appends one test's counts to the topic's history and saves the whole map back. For example,
	 * 7 correct ids, 2 incorrect ids and 1 skipped add an entry with correct=7, incorrect=2 and
	 * skipped=1.
	 */
	public static void addTestStats(Context context, Topic topic, int skippedQuestionIdsCount) throws ValvaraException {
		
		HashMap<StatsType, HashMap<String, Object>> allStats = getTopicStats(context);
		HashMap<TestStatKey, Integer> newStats = new HashMap<DataHandler.TestStatKey, Integer>();
		newStats.put(TestStatKey.correct, topic.getCorrectQuestionIds().size());
		newStats.put(TestStatKey.incorrect, topic.getIncorrectQuestionIds().size());
		newStats.put(TestStatKey.skipped, skippedQuestionIdsCount);
		// The time taken is cast to int before storing, because each entry maps to Integer values.
		newStats.put(TestStatKey.totalTime, (int)topic.getTimeTaken());
		ArrayList<HashMap<TestStatKey, Integer>> testStatsForCurrentTopic = getTestStatsInNiceFormat(allStats, topic);
		testStatsForCurrentTopic.add(newStats);
		allStats.get(StatsType.testStats).put(getStatsKey(topic), testStatsForCurrentTopic);
		// Unlike testStats, the correct and missed id lists are replaced on each save rather than
		// accumulated, so they reflect only the latest test.
		allStats.get(StatsType.correctQuestions).put(getStatsKey(topic), topic.getCorrectQuestionIds());
		allStats.get(StatsType.missedQuestions).put(getStatsKey(topic),
				topic.getIncorrectQuestionIds());
		
		saveTestStatisticsToFile(context, allStats);
	}

	/**
	 * Reads the single serialized object from the statistics file. A missing file yields null; a
	 * class mismatch or an I/O error becomes a ValvaraException.
	 */
	private static Object getStatsFromFile(Context context) throws ValvaraException {
		
		Object o=null;
		try {
			
			File file = new File(context.getDir("data", Context.MODE_PRIVATE), statisticsFileName);
			
			// Both streams are closed whether the read succeeds or fails.
			try (FileInputStream fis = new FileInputStream(file);
					ObjectInputStream inputStream = new ObjectInputStream(fis)) {
				o = inputStream.readObject();
			}
		} catch (ClassNotFoundException e) {
			throw new ValvaraException("ClassNotFoundException not found while reading file " + statisticsFileName, e);
		} catch (FileNotFoundException e) {
			// A missing file is the normal first-run state, so it returns null and getTopicStats
			// then creates the file.
			return null;
		} catch (IOException e) {
			throw new ValvaraException("Error while reading " + statisticsFileName, e);
		}

		// Debug output goes to standard out, and only while the testing phase is active.
		if (ApplicationDetails.isTestingPhaseActive()) {
			System.out.println("Getting Test statistics " + o);
		}

		return o;
	}

	/**
	 * Serializes data over the statistics file, creating it if needed. Any I/O failure is wrapped
	 * in a ValvaraException.
	 */
	private static void saveTestStatisticsToFile(Context context,
			Object data) throws ValvaraException {
		

		try {
			if (ApplicationDetails.isTestingPhaseActive()) {
				System.out.println("Saving Test statistics " + data);
			}
			
			File file = new File(context.getDir("data", Context.MODE_PRIVATE), statisticsFileName);
			
			// Each save rewrites the whole file with the full stats map, so callers must pass
			// everything read, not just one bucket.
			// Both streams are closed whether the write succeeds or fails.
			try (FileOutputStream fos = new FileOutputStream(file);
					ObjectOutputStream outputStream = new ObjectOutputStream(fos)) {
				outputStream.writeObject(data);
				outputStream.flush();
			}
		} catch (FileNotFoundException e) {
			throw new ValvaraException("File " + statisticsFileName + " not found", e);
		} catch (IOException e) {
			throw new ValvaraException("Error while reading "+ statisticsFileName, e);
		}
	}

	/**
	 * Deletes the statistics file, so the next read through getTopicStats starts again from empty
	 * buckets.
	 */
	public static void resetScores(Context context) throws ValvaraException {
		File file = new File(context.getDir("data", Context.MODE_PRIVATE), statisticsFileName);
		
		if (file.exists()) {
			file.delete();
		}
		
		file = new File(context.getDir("data", Context.MODE_PRIVATE), statisticsFileName);
		
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Keys of the top-level statistics map. Java serializes enum constants by name, so renaming a
	 * constant makes files already saved unreadable, and reading them then throws.
	 */
	private enum StatsType {
		testStats,
		missedQuestions,
		correctQuestions
	}
	
	/**
	 * Keys inside each per-test entry of the testStats bucket. Renaming these has the same effect
	 * on saved files as renaming StatsType constants.
	 */
	private enum TestStatKey {
		correct,
		skipped,
		totalTime,
		incorrect
	}

	/**
	 * Maps each section "Title" in the highway code plist to the titles of its "Items", keeping
	 * plist order through the LinkedHashMap.
	 */
	public static LinkedHashMap<String, ArrayList<String>> prepareTopicsForHighwayCode(Context context) throws ValvaraException {
		ArrayList<HashMap<String, ?>> rawData = (ArrayList<HashMap<String, ?>>) Utils.parse(HIGHWAY_CODE_PLIST_FILE_NAME, context ,ApplicationDetails.appSupportsExpansionFiles());
		LinkedHashMap<String, ArrayList<String>> hpPlist = new LinkedHashMap<String, ArrayList<String>>();

		for(HashMap<String, ?> rawDataEntry : rawData) {
			// each item holds the section label under "Title"
			ArrayList<HashMap<String, String>> items = (ArrayList<HashMap<String, String>>) rawDataEntry.get("Items");

			ArrayList<String> sectionLabels = new ArrayList<String>();
			for(HashMap<String, String> map : items) {
				String title = map.get("Title");
				sectionLabels.add(title);
			}

			// A repeated section Title replaces the earlier section's labels but keeps that key's
			// first position.
			hpPlist.put((String) rawDataEntry.get("Title"), sectionLabels);
		}
		return hpPlist;
	}

	
}

/*
 * Builds a Question from a per-question XML file using a SAX parser, with this object as the
 * parser's callback handler. prepareQuestion resets the question, opens the file and starts the
 * parse. The startElement, characters and endElement callbacks then fill it in. startElement
 * creates answer and explanation objects and redirects currentObject, the target that later text
 * and graphic elements are written to. characters collects raw text into charValue, and endElement
 * consumes and clears it. All of this is kept in instance fields, so calls on one instance must
 * not overlap.
 */
package com.valvara.base.provider;

import android.content.Context;

import com.valvara.base.util.Constants;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.Answer;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Explanation;
import com.valvara.base.vo.Question;
import com.valvara.base.vo.QuizValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler implements Constants{
	
	/**
	 * The result being built. It is replaced on every prepareQuestion call, so a returned question
	 * is not changed by later parses.
	 */
	Question question;
	
	Answer answer;
	
	Explanation explanation;
	
	/**
	 * Created at the "answers" start tag, so every "answer" element must sit inside an "answers"
	 * element before it can be appended.
	 */
	ArrayList<Answer> answers;
	
	/**
	 * Text collected since the last end tag. Null means no text has arrived yet.
	 */
	String charValue;
		
	/**
	 * Receives text, graphic and HTML flags. It starts as a fresh QuizValue, so a text or graphic
	 * element before any question, answer or explanation element lands in an object that is never
	 * returned.
	 */
	QuizValue currentObject=new QuizValue();
	
	/**
	 * Resolves the file as the question XML directory plus qId plus ".xml". For example, qId "17"
	 * gives "<dir>17.xml". Parser setup, SAX and IO failures are all rethrown as ValvaraException
	 * with the file name.
	 */
	public Question prepareQuestion(String qId,Context context) throws ValvaraException {
		
		// instantiate the question object
		question = new Question();
		
		// prepare the xml reference
		String fileName = ApplicationDetails.getQuestionXMLsPath(context)+qId+".xml";
		
		// Starts as null so the finally block can tell whether the stream was ever opened.
		InputStream inputStream=null;
		
		//parse the XML file for the question
		try {
			
			inputStream = Utils.getFile(fileName,context,ApplicationDetails.appSupportsExpansionFiles());
			
			// invoke the SAX pasrser
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
						
			// Blocks until the whole document has been parsed, so all callbacks have run before
			// the method returns.
			parser.parse(inputStream,this);			
		}catch (ParserConfigurationException e) {
			throw new ValvaraException("Error while parsing file "+fileName, e);
		}
		catch (SAXException e) {
			throw new ValvaraException("Error while parsing file "+fileName, e);
		}
		catch (IOException e) {
			throw new ValvaraException("Error while parsing file "+fileName, e);
		}
		finally{
			try {
				// The stream is null when the file could not be opened.
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				throw new ValvaraException("Error while closing inputStream for file "+fileName, e);
			}
		}
		
		return question;
	}	
	
	public void startElement(String uri, String localName,
			String elementName, Attributes attributes) throws SAXException {
		
		// Tags are matched on the qualified name, ignoring case. The "QF" element carries the
		// question's id, level and topic as attributes.
		if(elementName.equalsIgnoreCase("QF")){
			
			// get the question details from the tag given
			question.setQid(attributes.getValue("id"));
			question.setLevel(attributes.getValue("level"));
			question.setTopic(attributes.getValue("topic"));
			
		}else if(elementName.equalsIgnoreCase("answers")){
			
			answers=new ArrayList<Answer>();
			
		}else if(elementName.equalsIgnoreCase("answer")){

			answer=new Answer();			
			// The answer counts as correct when the "correct" attribute contains "yes". For
			// example, "yes" gives true and "no" gives false. The match is case-sensitive.
			answer.setTrueanswer(attributes.getValue("correct").contains("yes"));
			// Text and graphic elements inside this answer now go to the answer rather than to the
			// question.
			currentObject=answer;
			
		}else if(elementName.equalsIgnoreCase("question")){
			
			currentObject=question;
			
		}else if(elementName.equalsIgnoreCase("explanation")){
			
			explanation=new Explanation();
			currentObject=explanation;
		}
		

	}

	public void endElement(String uri, String localName, String element)
			throws SAXException {		
		
		// prepare object on ending the answers
		if(element.equalsIgnoreCase("answers")){			
			
			// shuffle the answers
			Collections.shuffle(answers);
			question.setAnswers(answers);
		}else if(element.equalsIgnoreCase("answer")){
			// The answer is appended only at its end tag, after its nested text and graphic have
			// already been applied to it.
			answers.add(answer);			
		}else if(element.equalsIgnoreCase("explanation")){
			question.setExplanation(explanation);			
		}else if(element.equalsIgnoreCase("text")){
			
			// populate the question/answer details
			if(charValue!=null){
				charValue=charValue.trim();
				// Any "<" marks the text as HTML. "mathtype" is checked only inside that branch,
				// so MathML is flagged only for text that also contains "<".
				if(charValue.contains("<")){
					currentObject.setContainsHTML(true);
					if(charValue.contains("mathtype"))
						currentObject.setContainsMathML(true);
				}
				
				currentObject.setText(charValue);
			}
			
		}else if(element.equalsIgnoreCase("prompt")){
			
			// populate the information on how many answers need to be selected
			if(charValue!=null){
				charValue=charValue.trim();
				// Compares the prompt text, ignoring case, with each NumberOfAnswersToMark text.
				// If nothing matches, the question's existing setting is left unchanged.
				for(NumberOfAnswersToMark n:NumberOfAnswersToMark.values()){
					if(n.text.equalsIgnoreCase(charValue)){
						question.setNumberOfAnswersToMark(n);
					}
				}
			}
			
		}else if(element.equalsIgnoreCase("graphic")){
			
			// populate the questions/answers graphics
			if(charValue!=null){
				charValue=charValue.trim();				
				currentObject.setGraphic(charValue);
			}
		}
		// Cleared after every end tag, so whitespace or text from one element never leaks into the
		// next text, prompt or graphic value.
		charValue=null;
	}

	/**
	 * SAX may split one text node into several calls, e.g. "Tom &amp; Jerry" as "Tom ", "&", "
	 * Jerry". The pieces are joined here.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(charValue==null)
			charValue=(new String(ch, start, length));
		else
			for(int k=start;k<start+length;k++){
				charValue=charValue+ch[k];
			}
	}

}

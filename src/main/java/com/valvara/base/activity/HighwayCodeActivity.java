/*
 * Shows highway code study topics as a sectioned list and opens each topic's PDF in an external
 * viewer. On creation it loads an ordered map of section headings to topic names. When the app
 * does not use expansion files, it copies the matching bundled PDFs to external storage. The same
 * map then becomes the list adapter. A tap rebuilds the PDF's external path from the tapped item's
 * name, and both the home button and the finishing hook reopen the main screen when the app has
 * one, otherwise they just close.
 */
package com.valvara.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvara.base.R;
import com.valvara.base.layout.HighwayCodeLayout;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.Utils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.widget.SeparatedListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This activity shows highway code (study) topic list.
 * 
 */
public
class HighwayCodeActivity extends BaseActivity
{

    /**
     * Built only by setAdapter, so it stays null if topic loading throws before that.
     */
    private SeparatedListAdapter adapter;
    private ListView listView;

    @Override
    public void onCreation(final Bundle savedInstanceState)
    {
        setContentView(R.layout.highwaycode);
        setLayout(new HighwayCodeLayout());
        // Loading, copying and adapter setup share one try, so a failure in any step skips the
        // ones after it; the list is still looked up and wired below.
        try
        {
            final LinkedHashMap<String, ArrayList<String>> listHeadingAndTopics =
                DataHandler.prepareTopicsForHighwayCode(this);
            writeToSDCardIfNeeded(listHeadingAndTopics);
            setAdapter(listHeadingAndTopics);
        }
        catch (ValvaraException e)
        {
            e.handleMe(this);
        }
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listViewListener);
    }

    private
    void writeToSDCardIfNeeded(final LinkedHashMap<String, ArrayList<String>> listHeadingAndTopics)
        throws ValvaraException
    {
        // Copying is skipped entirely for apps using expansion files. Only the existence of the
        // PDF directory decides whether the copy runs; its contents are not checked.
        if (!ApplicationDetails.appSupportsExpansionFiles())
        {
            final String dataDirPath = Utils.getAppDataDirectoryPathOnExternalStorage(this);
            final String pdfDirPath = dataDirPath + Constants.HIGHWAY_CODE_DIR_NAME;
            if (!Utils.fileExists(pdfDirPath))
            {
                final long destinationPathSpace = 10; // In MBs.
                if (!Utils.isSpaceSufficientInExternalStorage(destinationPathSpace))
                {
                    // Returning here leaves the directories uncreated, so the check runs again on
                    // the next launch.
                    UIUtils.buildInfoAlertAndQuitDialog("Insufficient memory available on SD Card. Needed " +
                        destinationPathSpace + " MB", this).show();
                    return;
                }
                // Created parent first: the app directory, then its data directory, then the PDF
                // directory inside it.
                Utils.createFileIfNotExists(Utils.getAppDirectoryPathOnExternalStorage(this));
                Utils.createFileIfNotExists(dataDirPath);
                Utils.createFileIfNotExists(pdfDirPath);
                // Copy every bundled PDF of the topic list to external storage.
                for (final Map.Entry<String, ArrayList<String>> entry : listHeadingAndTopics.entrySet())
                {
                    for (final String entryValue : entry.getValue())
                    {
                        final String highwayCodeFolderName = Constants.HIGHWAY_CODE_DIR_NAME + "/";
                        // For a topic named Signs, the asset name is the directory constant, a
                        // slash, Signs and the PDF extension constant; the click listener builds
                        // the same tail under the data directory.
                        final String pdfFileName = highwayCodeFolderName + entryValue + Constants.PDF_FILE_EXTENSION;
                        Utils.readFileFromAppAndWriteFileToSDCard(pdfFileName, dataDirPath);
                    }
                }
            }
        }
    }

    private
    void setAdapter(final LinkedHashMap<String, ArrayList<String>> listHeadingAndTopics)
        throws ValvaraException
    {
        adapter = new SeparatedListAdapter(this);
        // Each heading becomes a section and its topics become the rows under it; the
        // LinkedHashMap keeps sections in the order the data handler inserted them.
        for (final Map.Entry<String, ArrayList<String>> entry : listHeadingAndTopics.entrySet())
        {
            final ArrayList<String> listEntryValue = entry.getValue();
            // Sized to the list, so toArray fills and returns this array instead of allocating
            // another.
            final String[] array = new String[listEntryValue.size()];
            adapter.addSection(entry.getKey(), new ArrayAdapter<String>(this,
                R.layout.highwaycode_list_item, listEntryValue.toArray(array)));
        }
    }

    AdapterView.OnItemClickListener listViewListener =
        new AdapterView.OnItemClickListener()
        {
            @Override
            public
            void onItemClick(final AdapterView<?> parent, final View view, final int position,
                final long id)
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uses the same directory and file-name scheme as the copy, so the tapped name
                // must equal the name the PDF was stored under.
                final String pdfFilePath =
                    Utils.getAppDataDirectoryPathOnExternalStorage(HighwayCodeActivity.this) +
                        Constants.HIGHWAY_CODE_DIR_NAME + "/" + (String) adapter.getItem(position) + Constants.PDF_FILE_EXTENSION;
                final File file = new File(pdfFilePath);
                final Uri path = Uri.fromFile(file);
                intent.setDataAndType(path, "application/pdf");
                startActivity(intent);
            }
        };

    public View.OnClickListener homeButtonListener = new View.OnClickListener()
    {
        @Override
        public
        void onClick(final View v)
        {
            // Both branches finish; only apps with a main screen reopen it first.
            if (ApplicationDetails.getApplicationType() ==
                Constants.TypeOfApp.APP_WITH_MAIN_SCREEN)
            {
                startActivity(new Intent(HighwayCodeActivity.this, MainActivity.class));
                finish();
            }
            else
            {
                finish();
            }
        }
    };

    @Override
    protected
    void performFinishingOperation()
    {
        // Runs the base finishing work first, then applies the same return rule as the home
        // button.
        super.performFinishingOperation();
        if (ApplicationDetails.getApplicationType() ==
            Constants.TypeOfApp.APP_WITH_MAIN_SCREEN)
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        else
        {
            finish();
        }
    }

}

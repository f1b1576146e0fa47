/*
 * Builds an expandable list with a single group: the report-explanation question, whose three
 * detail strings are its children. Each entry is a one-key map under TEXT, which the adapter binds
 * to the question or answer text view.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.widget.SimpleExpandableListAdapter;

import com.zaldanor.mobileassistant.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Help: the report explanation as a question whose answers open when it is chosen.
 */
public class HelpActivity extends ExpandableListActivity {

	private static final String TEXT = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_help);

		List<Map<String, String>> questions = new ArrayList<Map<String, String>>();
		questions.add(entry(R.string.report_explanation));
		List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
		answers.add(entry(R.string.report_explanation_detail1));
		answers.add(entry(R.string.report_explanation_detail2));
		answers.add(entry(R.string.report_explanation_detail3));
		// The outer list is indexed by group, so its only element holds the children of group 0.
		List<List<Map<String, String>>> allAnswers = new ArrayList<List<Map<String, String>>>();
		allAnswers.add(answers);

		setListAdapter(new SimpleExpandableListAdapter(this,
				questions, R.layout.help_list, new String[] { TEXT }, new int[] { R.id.text_question },
				allAnswers, R.layout.help_answer, new String[] { TEXT }, new int[] { R.id.answer_content }));
	}

	private Map<String, String> entry(int stringId) {
		// An immutable one-entry map is enough here, because the adapter only reads the TEXT key.
		return Collections.singletonMap(TEXT, getString(stringId));
	}
}

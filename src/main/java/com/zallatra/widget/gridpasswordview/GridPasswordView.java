/*
 * Shows a password as a row of equal-width cells mirroring one EditText from the inflated layout:
 * the constructor reads styled attributes, caps the EditText at the password length and builds one
 * bordered TextView per character. Every text edit and every visibility change ends in showCells,
 * which rewrites every cell with its character or with the transformation string. After each edit
 * the text watcher reports the text to the listener and, once it is exactly the configured length,
 * also reports it as finished. A click on the row moves focus to the EditText.
 */
package com.zallatra.widget.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zallatra.R;

/**
 * 格子密码输入框: 输入的文字逐格显示,输满时通知监听
 */
public class GridPasswordView extends LinearLayout implements PasswordView
{
	/**
	 * Number of cells and the maximum text length; 6 when the attribute is absent.
	 */
	private int m_iPasswordLength;
	/**
	 * Drawn in place of each typed character while the password is hidden; "●" when the attribute
	 * gives none.
	 */
	private String m_strTransformation;
	/**
	 * Whether cells show real characters; written only by setPasswordVisibility, which also
	 * redraws the cells.
	 */
	private boolean m_bVisible;
	/**
	 * Holds the real text; every read and write of the password goes through it, and the cells
	 * only mirror it.
	 */
	private EditText m_inputView;
	/**
	 * One cell per password position, so cell i shows the i-th character.
	 */
	private TextView[] m_cells;
	/**
	 * May be null; afterTextChanged then only redraws the cells.
	 */
	private OnPasswordChangedListener m_listener;

	public GridPasswordView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		int textColor = a.getColor(R.styleable.gridPasswordView_gpvTextColor, Color.BLACK);
		// Default 48 is in pixels and is applied below as raw px, so it is not scaled by density.
		int textSize = a.getDimensionPixelSize(R.styleable.gridPasswordView_gpvTextSize, 48);
		int lineColor = a.getColor(R.styleable.gridPasswordView_gpvLineColor, Color.GRAY);
		int gridColor = a.getColor(R.styleable.gridPasswordView_gpvGridColor, Color.WHITE);
		int lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_gpvLineWidth, 2);
		m_iPasswordLength = a.getInt(R.styleable.gridPasswordView_gpvPasswordLength, 6);
		m_strTransformation = a.getString(R.styleable.gridPasswordView_gpvPasswordTransformation);
		if (m_strTransformation == null)
			m_strTransformation = "●";
		// Ordinal into PasswordType, handed to setPasswordType below; 0 selects the first
		// constant.
		int type = a.getInt(R.styleable.gridPasswordView_gpvPasswordType, 0);
		// Recycled only after all attributes are read; the TypedArray must not be touched
		// afterwards.
		a.recycle();

		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.gridpasswordview, this);
		m_inputView = (EditText) findViewById(R.id.inputView);
		// The length filter keeps the text at or below the cell count, for typing and for setText
		// alike.
		m_inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_iPasswordLength) });
		m_cells = new TextView[m_iPasswordLength];
		for (int i = 0; i < m_iPasswordLength; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(textColor);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			GradientDrawable border = new GradientDrawable();
			border.setColor(gridColor);
			border.setStroke(lineWidth, lineColor);
			cell.setBackground(border);
			// Width 0 with weight 1 gives each cell an equal share of the row's remaining width.
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			m_cells[i] = cell;
		}
		// Must come after the cells exist, because setPasswordType ends in showCells, which writes
		// every cell.
		setPasswordType(PasswordType.values()[type]);
		m_inputView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showCells();
				String psw = s.toString();
				if (m_listener != null) {
					m_listener.onTextChanged(psw);
					// With length 6, typing the sixth character calls onTextChanged and then
					// onInputFinish with the same string; deleting back to five calls only
					// onTextChanged.
					if (psw.length() == m_iPasswordLength)
						m_listener.onInputFinish(psw);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Input always lands in the EditText, wherever on the row the user taps.
				m_inputView.requestFocus();
			}
		});
	}

	/**
	 * Rebuilds every cell from the current text. Example: text "12", hidden, mask "●", 6 cells
	 * gives "●", "●" and four empty cells.
	 */
	private void showCells()
	{
		String psw = m_inputView.getText().toString();
		for (int i = 0; i < m_cells.length; i++) {
			String ch = i < psw.length() ? psw.substring(i, i + 1) : "";
			// An empty cell stays empty even while hidden, so the mask only marks positions that
			// hold a character.
			m_cells[i].setText(m_bVisible || ch.isEmpty() ? ch : m_strTransformation);
		}
	}

	@Override
	public void clearPassword()
	{
		// Goes through the text watcher like any edit, so the cells clear and the listener
		// receives an empty string.
		m_inputView.setText("");
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener)
	{
		m_listener = onPasswordChangedListener;
	}

	@Override
	public void setPasswordType(PasswordType passwordType)
	{
		// The default branch covers the numeric type and any other constant.
		switch (passwordType) {
		case TEXT:
			m_inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case TEXTVISIBLE:
			m_inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		case TEXTWEB:
			m_inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
			break;
		default:
			m_inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		}
		// Only the visible type shows the digits; the others show the transformation.
		setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
	}

	@Override
	public String getPassWord()
	{
		return m_inputView.getText().toString();
	}

	@Override
	public void setPassword(String password)
	{
		// Passes through the length filter and the watcher; a string of the full length also fires
		// onInputFinish.
		m_inputView.setText(password);
	}

	@Override
	public void togglePasswordVisibility()
	{
		// Flips the flag and redraws; the input type set by setPasswordType is left as it is.
		setPasswordVisibility(!m_bVisible);
	}

	@Override
	public void setPasswordVisibility(boolean visibility)
	{
		m_bVisible = visibility;
		showCells();
	}

	/**
	 * 密码变化的监听
	 */
	public interface OnPasswordChangedListener
	{
		/** 输入的文字变化时调用 */
		void onTextChanged(String psw);

		/** 所有格子输满时调用 */
		void onInputFinish(String psw);
	}
}

/*
 * Picks a document icon by the extension FileChecker extracts, using the text icon for anything
 * not listed.
 */
package com.lorsaria.automovetosdcard.thumbnail;

import android.widget.ImageView;

import com.lorsaria.automovetosdcard.R;
import com.lorsaria.automovetosdcard.utils.FileChecker;

/**
 * Sets the icon of a document from its file name.
 */
public class ThumbnailLoader {

    public void load(String fileName, ImageView imageView) {
        switch (new FileChecker().getExtension(fileName)) {
            case "pdf":
                imageView.setImageResource(R.drawable.ic_pdf);
                break;
            // Word, PowerPoint and Excel each cover both the older and the XML-based extension.
            case "doc":
            case "docx":
                imageView.setImageResource(R.drawable.ic_word);
                break;
            case "ppt":
            case "pptx":
                imageView.setImageResource(R.drawable.ic_ppt);
                break;
            case "xls":
            case "xlsx":
                imageView.setImageResource(R.drawable.ic_excel);
                break;
            case "csv":
                imageView.setImageResource(R.drawable.ic_csv);
                break;
            // Any extension not listed above, such as "txt" or "rtf", gets the text icon.
            default:
                imageView.setImageResource(R.drawable.ic_text);
        }
    }
}

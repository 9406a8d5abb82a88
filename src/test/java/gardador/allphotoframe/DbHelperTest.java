/*
 * Each test builds a DbHelper on the Robolectric application and checks what DbHelper's query and
 * write calls return. The checks cover empty lists against null, lookups of absent ids, the
 * newest-first order of history, and the booleans that inserts and updates report.
 */
package gardador.allphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import gardador.allphotoframe.DbHelper.DbHelper;
import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.Model.History_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The rules DbHelper's comments give, which the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());

    /**
     * Inserts a history row with only its image column set; the table assigns the id that the
     * tests read back.
     */
    private boolean AddHistory(String image) {
        ContentValues values = new ContentValues();
        values.put("image", image);
        return dbHelper.InsertData(values, "TblHistory");
    }

    @Test
    public void emptyTablesGiveEmptyListsButNoHistory() {
        assertTrue(dbHelper.GetFrameCategoryList().isEmpty());
        assertTrue(dbHelper.GetFrameModelList(1).isEmpty());
        assertTrue(dbHelper.GetStickerModelList(1).isEmpty());
        // History differs from the other lists: with no rows it gives null, not an empty list.
        assertNull(dbHelper.GetAllHistoryList());
    }

    @Test
    public void absentIdsGiveNull() {
        dbHelper.InsertDataToFramesCategoryTable(List.of(new Category_Model(1, "Classic", "a.png")));
        assertEquals("Classic", dbHelper.GetFrameCategoryModelById(1).getName());
        // Id 1 was inserted and is found; id 2 never was, so its lookup gives null.
        assertNull(dbHelper.GetFrameCategoryModelById(2));
        assertNull(dbHelper.GetFrameModelById(7));
        assertNull(dbHelper.GetHistoryModelById(7));
    }

    @Test
    public void historyComesNewestFirst() {
        AddHistory("first.png");
        AddHistory("second.png");
        List<History_Model> history = dbHelper.GetAllHistoryList();
        assertEquals("second.png", history.get(0).getImage());
        // The older row sits at index 1. Looking it up by its id returns first.png, so ids from
        // the list map back to their rows.
        assertEquals("first.png", dbHelper.GetHistoryModelById(history.get(1).getId()).getImage());
    }

    @Test
    public void insertsAndUpdatesReportWhetherARowWasWritten() {
        // An insert into a table that does not exist, or of a null list, reports false.
        assertFalse(dbHelper.InsertData(new ContentValues(), "TblMissing"));
        assertFalse(dbHelper.InsertDataToFramesCategoryTable(null));
        ContentValues values = new ContentValues();
        values.put("image", "new.png");
        // Before any history row exists, the update called without a where column and value
        // reports false, since no row was written.
        assertFalse(dbHelper.UpdateTable("TblHistory", values));
        assertTrue(AddHistory("old.png"));
        // With the where column and value matching "old.png", one row is changed and the call
        // reports true.
        assertTrue(dbHelper.UpdateTable("TblHistory", values, "image", "old.png"));
        dbHelper.DeleteTableData("TblHistory", "image", "new.png");
        // Deleting the only row brings the history list back to null.
        assertNull(dbHelper.GetAllHistoryList());
    }
}

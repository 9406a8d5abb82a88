/*
 * Wraps one SQLite database that caches frame, GIF and sticker catalogues with their categories,
 * plus a history of saved images. The constructor opens the database and creates any missing
 * tables, so every other method can use the shared handle straight away. The insert methods turn
 * model lists into ContentValues rows and pass them to InsertData. The readers run raw queries and
 * rebuild model objects from the cursor columns. Every database call sits inside a try block, so a
 * failure is logged and the method returns null, false or nothing instead of throwing to the
 * caller.
 */
package gardador.allphotoframe.DbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import gardador.allphotoframe.Model.Category_Model;
import gardador.allphotoframe.Model.Frame_Model;
import gardador.allphotoframe.Model.Gif_Model;
import gardador.allphotoframe.Model.History_Model;
import gardador.allphotoframe.Model.Sticker_Model;
import gardador.allphotoframe.R;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

    /**
     * Kept so the database can be opened lazily and the name resource read after construction.
     */
    Context context;
    /**
     * Single connection shared by all methods. It stays null if opening failed; each method then
     * hits a NullPointerException inside its own try, logs it and returns its default value.
     */
    SQLiteDatabase db;
    Resources resources;

    /**
     * Opening must come before table creation, because CreateTables writes through db. If opening
     * fails, the null handle makes CreateTables throw, and that is caught and logged there.
     */
    public DbHelper(Context context) {
        this.context = context;
        resources = context.getResources();
        GetInstance();
        CreateTables();
    }

    /**
     * Opens the database only on the first call and returns the cached handle after that, so
     * repeated calls never open a second connection.
     */
    public SQLiteDatabase GetInstance() {
        try {
            if (db == null) {
                // The file name comes from a string resource, so every DbHelper built with the
                // same context resources opens the same database file.
                String DbName = resources.getString(R.string.TxtDbName);
                // A null cursor factory means the default cursors are used.
                db = context.openOrCreateDatabase(DbName, Context.MODE_PRIVATE, null);
            }
        } catch (Exception e) {
            // Resetting to null on failure lets a later call to GetInstance try to open the
            // database again.
            db = null;
            Log.d("TAG", "GetInstance Exp:\n" + e.getMessage());
            Log.d("TAG", "GetInstance Exp:\n" + e.getMessage());
        }
        return db;
    }

    /**
     * The "if not exists" clauses make this safe to run on every construction, so existing rows
     * survive between app starts. Only TblHistory declares a key. The other tables accept rows
     * with duplicate ids, and inserting the same list twice stores each row twice.
     */
    private void CreateTables() {
        try {
            db.execSQL("create table if not exists TblFramesCategory" +
                    "(" +
                    "id int," +
                    "name varchar," +
                    "image varchar" +
                    ")");

            db.execSQL("create table if not exists TblFrames" +
                    "(" +
                    "id int," +
                    "category_id int," +
                    "image  varchar" +
                    ")");

            db.execSQL("create table if not exists TblGifs" +
                    "(" +
                    "id int," +
                    "category_id int," +
                    "image  varchar" +
                    ")");


            db.execSQL("create table if not exists TblStickersCategory" +
                    "(" +
                    "id int," +
                    "name varchar," +
                    "image varchar" +
                    ")");

            db.execSQL("create table if not exists TblStickers" +
                    "(" +
                    "id int," +
                    "category_id int," +
                    "image varchar" +
                    ")");

            // This is the only table whose id SQLite generates. The other tables store whatever id
            // the caller's model carries.
            db.execSQL("create table if not exists TblHistory" +
                    "(" +
                    "id integer primary key autoincrement," +
                    "image varchar" +
                    ")");

        } catch (Exception e) {
            Log.d("TAG", "CreateTables Exp:\n" + e.getMessage());
        }
    }

    public List<History_Model> GetAllHistoryList() {
        Cursor cursor = null;
        List<History_Model> list = null;
        try {
            // Autoincrement ids only grow, so sorting by id descending puts the most recently
            // added history entry first.
            cursor = db.rawQuery("select * from TblHistory order by id desc", null);
            if (cursor != null) {
                // An empty table leaves list as null rather than an empty list, so callers must
                // check for null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    list = new ArrayList<History_Model>();
                    while (!cursor.isAfterLast()) {
                        list.add(new History_Model(
                                cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("image"))
                        ));
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetAllHistoryList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetAllHistoryList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Returns null both when no row has the id and when the query fails.
     */
    public History_Model GetHistoryModelById(int id) {
        Cursor cursor = null;
        History_Model model = null;
        try {
            // The id is quoted as text, but it still matches the integer column because SQLite
            // applies the column's integer affinity to the literal before comparing.
            cursor = db.rawQuery("select * from TblHistory where id = '" + id + "'", null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    model = new History_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    );
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetHistoryModelById Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetHistoryModelById Exp:\n" + e.getMessage());
            }
        }
        return model;
    }
    /**
     *
     * INSERT DATA HERE
     *
     */
    public boolean InsertDataToFramesCategoryTable(List<Category_Model> list) {
        // A null list returns false without touching the database. An empty list also returns
        // false, because the loop never runs and flag keeps its initial value.
        if (list == null) {
            return false;
        } else {
            boolean flag = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("id", list.get(i).getId());
                    dataToInsert.put("name", list.get(i).getName());
                    dataToInsert.put("image", list.get(i).getImage());

                    // flag is overwritten on each pass, so the result reflects only the last row.
                    // For example, three rows where the first two insert and the third fails
                    // return false, while the first two rows stay stored.
                    flag = InsertData(dataToInsert, "TblFramesCategory");
                }
            } catch (Exception e) {
                // A failure while building a row, such as a null element, stops the loop. Rows
                // already inserted stay in the table, and the last flag value is returned.
                Log.d("TAG", "InsertDataToFramesCategoryTable Exp:\n" + e.getMessage());
            }
            return flag;
        }
    }

    public boolean InsertDataToStickersCategoryTable(List<Category_Model> list) {
        if (list == null) {
            return false;
        } else {
            boolean flag = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("id", list.get(i).getId());
                    dataToInsert.put("name", list.get(i).getName());
                    dataToInsert.put("image", list.get(i).getImage());

                    // Same pattern as the frame categories, writing to the sticker category table,
                    // which has the same three columns.
                    flag = InsertData(dataToInsert, "TblStickersCategory");
                }
            } catch (Exception e) {
                Log.d("TAG", "InsertDataToStickersCategoryTable Exp:\n" + e.getMessage());
            }
            return flag;
        }
    }

    public boolean InsertDataToStickersTable(List<Sticker_Model> list) {
        if (list == null) {
            return false;
        } else {
            boolean flag = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("id", list.get(i).getId());
                    dataToInsert.put("category_id", list.get(i).getCategory_id());
                    dataToInsert.put("image", list.get(i).getImage());

                    // Sticker rows carry category_id, which links each sticker to a row in
                    // TblStickersCategory by that table's id.
                    flag = InsertData(dataToInsert, "TblStickers");
                }
            } catch (Exception e) {
                Log.d("TAG", "InsertDataToStickersCategoryTable Exp:\n" + e.getMessage());
            }
            return flag;
        }
    }

    public boolean InsertDataToFramesTable(List<Frame_Model> list) {
        if (list == null) {
            return false;
        } else {
            boolean flag = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("id", list.get(i).getId());
                    dataToInsert.put("category_id", list.get(i).getCategory_id());
                    dataToInsert.put("image", list.get(i).getImage());

                    // Frames link to TblFramesCategory through category_id in the same way.
                    flag = InsertData(dataToInsert, "TblFrames");
                }
            } catch (Exception e) {
                Log.d("TAG", "InsertDataToStickersCategoryTable Exp:\n" + e.getMessage());
            }
            return flag;
        }
    }

    public boolean InsertDataToGifsTable(List<Gif_Model> list) {
        if (list == null) {
            return false;
        } else {
            boolean flag = false;
            try {
                for (int i = 0; i < list.size(); i++) {
                    ContentValues dataToInsert = new ContentValues();
                    dataToInsert.put("id", list.get(i).getId());
                    dataToInsert.put("category_id", list.get(i).getCategory_id());
                    dataToInsert.put("image", list.get(i).getImage());

                    // GIF rows use the same id, category_id and image layout as frames, which is
                    // why GetGIFModelList can read them back as Frame_Model.
                    flag = InsertData(dataToInsert, "TblGifs");
                }
            } catch (Exception e) {
                Log.d("TAG", "InsertDataToStickersCategoryTable Exp:\n" + e.getMessage());
            }
            return flag;
        }
    }

    /**
     *
     * GET DATA HERE
     *
     */
    public Frame_Model GetFrameModelById(int id) {
        Frame_Model model = null;
        Cursor cursor = null;
        try {
            // An id can match several rows because the table has no key. Only the first row the
            // query returns is read.
            cursor = db.rawQuery("select * from TblFrames where id = '" + id + "'", null);
            if (cursor == null) {
                return model;
            } else {
                // The row count is not checked here. When no row matches, moveToFirst fails, the
                // following getInt throws, the catch logs it, and model stays null.
                cursor.moveToFirst();
                model = new Frame_Model(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("category_id")),
                        cursor.getString(cursor.getColumnIndex("image"))
                );
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameModelById Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameModelById Exp:\n" + e.getMessage());
            }
        }
        return model;
    }

    /**
     * Returns the frames of one category in ascending id order.
     */
    public List<Frame_Model> GetFrameModelList(int category_id) {
        List<Frame_Model> list = null;
        Cursor cursor = null;
        try {
            // A category with no frames returns an empty list, not null, because isAfterLast is
            // true at once on an empty cursor and the loop never runs.
            cursor = db.rawQuery("select * from TblFrames where category_id = '" + category_id + "' order by id asc", null);
            if (cursor == null) {
                return list;
            } else {
                cursor.moveToFirst();
                list = new ArrayList<Frame_Model>();
                while (!cursor.isAfterLast()) {
                    list.add(new Frame_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("category_id")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    public List<Frame_Model> GetGIFModelList(int category_id) {
        List<Frame_Model> list = null;
        Cursor cursor = null;
        try {
            // Reads TblGifs but builds Frame_Model objects, relying on the identical column set.
            // An unknown category yields an empty list.
            cursor = db.rawQuery("select * from TblGifs where category_id = '" + category_id + "' order by id asc", null);
            if (cursor == null) {
                return list;
            } else {
                cursor.moveToFirst();
                list = new ArrayList<Frame_Model>();
                while (!cursor.isAfterLast()) {
                    list.add(new Frame_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("category_id")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    // Looks up by category id and returns the first sticker found
    public Sticker_Model GetStickerModelById(int category_id) {
        Sticker_Model model = null;
        Cursor cursor = null;
        try {
            // Without an order clause, which matching row comes first is whatever order SQLite
            // returns. No match makes the column read throw, so null is returned through the
            // catch.
            cursor = db.rawQuery("select * from TblStickers where category_id = '" + category_id + "'", null);
            if (cursor == null) {
                return model;
            } else {
                cursor.moveToFirst();
                model = new Sticker_Model(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("category_id")),
                        cursor.getString(cursor.getColumnIndex("image"))
                );
            }
        } catch (Exception e) {
            Log.d("TAG", "GetStickerModelById Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetStickerModelById Exp:\n" + e.getMessage());
            }
        }
        return model;
    }

    /**
     * Builds the list the same way as GetFrameModelList. An empty category gives an empty list,
     * and a query failure gives null.
     */
    public List<Sticker_Model> GetStickerModelList(int category_id) {
        List<Sticker_Model> list = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from TblStickers where category_id='" + category_id + "' order by id asc", null);
            if (cursor == null) {
                return list;
            } else {
                cursor.moveToFirst();
                list = new ArrayList<Sticker_Model>();
                while (!cursor.isAfterLast()) {
                    list.add(new Sticker_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("category_id")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameModelList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Looks up a frame category by its own id. The name and image columns map to the second and
     * third constructor arguments of Category_Model.
     */
    public Category_Model GetFrameCategoryModelById(int id) {
        Category_Model model = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from TblFramesCategory where id = '" + id + "'", null);
            if (cursor == null) {
                return model;
            } else {
                // No count check here either. A missing id ends in the catch block and returns
                // null.
                cursor.moveToFirst();
                model = new Category_Model(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("image"))
                );
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameCategoryModelById Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameCategoryModelById Exp:\n" + e.getMessage());
            }
        }
        return model;
    }

    public List<Category_Model> GetFrameCategoryList() {
        List<Category_Model> list = null;
        Cursor cursor = null;
        try {
            // Every frame category is returned in ascending id order. If duplicate inserts stored
            // a category twice, it appears twice in the list.
            cursor = db.rawQuery("select * from TblFramesCategory order by id asc", null);
            if (cursor == null) {
                return list;
            } else {
                cursor.moveToFirst();
                list = new ArrayList<Category_Model>();
                while (!cursor.isAfterLast()) {
                    list.add(new Category_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetFrameCategoryList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetFrameCategoryList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Mirrors GetFrameCategoryModelById against the sticker category table. A missing id returns
     * null through the caught exception.
     */
    public Category_Model GetStickerCategoryModelById(int id) {
        Category_Model model = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from TblStickersCategory where id = '" + id + "'", null);
            if (cursor == null) {
                return model;
            } else {
                cursor.moveToFirst();
                model = new Category_Model(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("image"))
                );
            }
        } catch (Exception e) {
            Log.d("TAG", "GetStickerCategoryModelById Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetStickerCategoryModelById Exp:\n" + e.getMessage());
            }
        }
        return model;
    }

    public List<Category_Model> GetStickersCategoryList() {
        List<Category_Model> list = null;
        Cursor cursor = null;
        try {
            // Returns an empty list for an empty table and null only if the query itself fails.
            cursor = db.rawQuery("select * from TblStickersCategory order by id asc", null);
            if (cursor == null) {
                return list;
            } else {
                cursor.moveToFirst();
                list = new ArrayList<Category_Model>();
                while (!cursor.isAfterLast()) {
                    list.add(new Category_Model(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("image"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "GetStickersCategoryList Exp:\n" + e.getMessage());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d("TAG", "GetStickersCategoryList Exp:\n" + e.getMessage());
            }
        }
        return list;
    }

    /**
     *
     * INSERTION HERE
     *
     */
    public boolean InsertData(ContentValues dataToInsert, String tableName) {
        boolean flag = false;
        try {
            // With a null nullColumnHack, an empty ContentValues cannot produce a row.
            // SQLiteDatabase.insert returns -1 on error, so only a positive rowid counts as
            // success.
            long itemInsertId = db.insert(tableName, null, dataToInsert);
            if (itemInsertId > 0) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
            Log.d("TAG", "Insert Data Exp\n" + e.getMessage());
        }
        return flag;
    }

    /**
     *
     * DELETING DATA HERE
     *
     */
    public void DeleteTableData(String tableName) {
        try {
            db.delete(tableName, null, null);
        } catch (Exception e) {
            Log.d("TAG", "DeleteTableData Exp:\n" + e.getMessage());
        }
    }

    public void DeleteTableData(String tableName, String whereFieldName, String whereFieldValue) {
        try {
            // The value is bound as a selection argument. The field name is joined directly into
            // the clause, so it must be a real column of the table.
            db.delete(tableName, whereFieldName + " = ?", new String[]{String.valueOf(whereFieldValue)});
        } catch (Exception e) {
            Log.d("TAG", "DeleteTableData Exp:\n" + e.getMessage());
        }
    }

    public void DeleteTableData(String tableName, String whereFieldName, long whereFieldValue) {
        try {
            // The numeric value is written into the clause as a quoted literal, and column
            // affinity makes it match an integer column. For example, field "id" with value 7
            // gives the clause id = '7'.
            db.delete(tableName, whereFieldName + " = '" + whereFieldValue + "'", null);
        } catch (Exception e) {
            Log.d("TAG", "DeleteTableData Exp:\n" + e.getMessage());
        }
    }

    /**
     *
     * UPDATION HERE
     *
     */
    public boolean UpdateTable(String TABLE, ContentValues CONTENT, String WHERE_FIELD, String WHERE_ID) {
        boolean flag = false;
        try {
            // The id is bound as an argument rather than placed in the SQL text, as in the
            // matching DeleteTableData overload.
            int updatedRows = db.update(TABLE, CONTENT, WHERE_FIELD + " = ?", new String[]{String.valueOf(WHERE_ID)});
            if (updatedRows > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("TAG", "UpdateTable Exp:\n" + e.getMessage());
        }
        return flag;
    }

    public boolean UpdateTable(String TABLE, ContentValues CONTENT, String WHERE_FIELD, long WHERE_ID) {
        boolean flag = false;
        try {
            // Builds the where clause with the long value quoted inline, the same way as the
            // numeric DeleteTableData overload.
            int updatedRows = db.update(TABLE, CONTENT, WHERE_FIELD + " = '" + WHERE_ID + "'", null);
            if (updatedRows > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("TAG", "UpdateTable Exp:\n" + e.getMessage());
        }
        return flag;
    }

    public boolean UpdateTable(String TABLE, ContentValues CONTENT) {
        boolean flag = false;
        try {
            // With no where clause, CONTENT is applied to every row in the table. The result is
            // true whenever the table holds at least one row and the update succeeds.
            int updatedRows = db.update(TABLE, CONTENT, null, null);
            if (updatedRows > 0) {
                flag = true;
            }
        } catch (Exception e) {
            Log.d("TAG", "UpdateTable Exp:\n" + e.getMessage());
        }
        return flag;
    }

}

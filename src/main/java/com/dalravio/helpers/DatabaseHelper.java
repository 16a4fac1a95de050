/*
 * Manages the local SQLite table of PlasticCardsItem rows through ORMLite. It creates the table,
 * migrates older schema versions, and offers queries, inserts, deletes and column updates. Card
 * lists are filtered by the consumer read from AppDataStore when the helper is built. GetData,
 * GetFavoriteData and GetNewestData query through a second helper that they open and close
 * themselves. The other methods use this helper's cached runtime DAO, which close() drops so that
 * the next call creates it again.
 */
package com.dalravio.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dalravio.authlibrary.models.AppDataStore;
import com.dalravio.authlibrary.models.ConsumerInfo;
import com.dalravio.authlibrary.models.MyWalletItem;
import com.dalravio.listeners.PlasticCardCallback;
import com.dalravio.models.PlasticCardsItem;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "PlasticCards.db";
    private static final int DATABASE_VERSION = 4;
    private Context _context;

    private Dao<PlasticCardsItem, String> simpleDao = null;
    private RuntimeExceptionDao<PlasticCardsItem, String> simpleRuntimeDao = null;
    /**
     * Read once in the constructor, so every query from this helper uses that consumer's id.
     */
    private ConsumerInfo user;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        _context = context;
        user = AppDataStore.INSTANCE.consumerInfoData();

    }

    /**
     * Returns an instance of the data access object
     *
     * @return simpleDao
     * @throws SQLException
     */
    public Dao<PlasticCardsItem, String> getDao() throws SQLException {
        // Created lazily and cached. close() does not clear this one.
        if (simpleDao == null) {
            simpleDao = getDao(PlasticCardsItem.class);
        }
        return simpleDao;
    }

    /**
     * Returns an instance of the data access object
     *
     * @return simpleRuntimeDao
     */
    public RuntimeExceptionDao<PlasticCardsItem, String> getSimpleDataDao() {
        if (simpleRuntimeDao == null) {
            simpleRuntimeDao = getRuntimeExceptionDao(PlasticCardsItem.class);
        }
        return simpleRuntimeDao;
    }

    // Getting the current consumer's non-favorite cards
    public List<PlasticCardsItem> GetData() {
        List<PlasticCardsItem> cards = null;
        // A separate helper is built for the query and closed before returning, so this helper's
        // own DAO is left untouched.
        DatabaseHelper helper = new DatabaseHelper(_context);
        RuntimeExceptionDao<PlasticCardsItem, String> simpleDao = helper.getSimpleDataDao();

        QueryBuilder<PlasticCardsItem, String> queryBuilder = simpleDao.queryBuilder();
        try {
            // Rows whose favorite column is NULL, such as rows that existed before the column was
            // added in onUpgrade, equal neither false nor true in SQL, so they appear in neither
            // list.
            queryBuilder.where().eq("consumer_id", user.id()).and().eq("favorite", false);
            PreparedQuery<PlasticCardsItem> preparedQuery = queryBuilder.prepare();
            cards = simpleDao.query(preparedQuery);

        } catch (SQLException e) {
            // On failure cards stays null, so callers get null rather than an empty list.
            e.printStackTrace();
        }
        helper.close();
        return cards;
    }

    // Getting the current consumer's favorite cards
    public List<PlasticCardsItem> GetFavoriteData() {

        List<PlasticCardsItem> cards = null;
        DatabaseHelper helper = new DatabaseHelper(_context);
        RuntimeExceptionDao<PlasticCardsItem, String> simpleDao = helper.getSimpleDataDao();
        QueryBuilder<PlasticCardsItem, String> queryBuilder = simpleDao.queryBuilder();

        try {
            queryBuilder.where().eq("consumer_id", user.id()).and().eq("favorite", true);
            PreparedQuery<PlasticCardsItem> preparedQuery = queryBuilder.prepare();
            cards = simpleDao.query(preparedQuery);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        helper.close();
        return cards;
    }

    //return a single record
    public MyWalletItem GetSingleData(int id) {

        getSimpleDataDao();
        MyWalletItem PlasticCardItem = null;
        try {
            getDao();
            // The int id becomes the String key the DAO uses, for example 7 becomes "7". A missing
            // row or a SQLException returns null.
            PlasticCardItem = simpleDao.queryForId(String.valueOf(id));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return (PlasticCardItem);
    }


    @Override
    public void close() {
        super.close();
        // Cleared so the runtime DAO is fetched again through getSimpleDataDao after the helper is
        // reused.
        simpleRuntimeDao = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            TableUtils.createTable(connectionSource, PlasticCardsItem.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // A failed table creation is rethrown unchecked, so the open that triggered onCreate
            // fails as well.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        Log.i(DatabaseHelper.class.getName(), "onUpgrade");
        // The steps are cumulative. From version 1 both columns are added, from 2 only apid_id,
        // and from 3 nothing runs.
        if (oldVersion < 2) {
            // The column is added without a default, so existing rows get NULL.
            dao.executeRaw("ALTER TABLE `PlasticCardsItem` ADD COLUMN favorite BOOLEAN;");
        }
        if (oldVersion < 3) {
            dao.executeRaw("ALTER TABLE `PlasticCardsItem` ADD COLUMN apid_id INTEGER;");
        }
    }

    /**
     * Inserts a card and reports its id to the callback
     */
    public int addData(PlasticCardsItem PlasticCard, PlasticCardCallback plasticCardCallback) {
        // insert command
        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        int i = dao.create(PlasticCard);
        // The id is read from the object after create, and the callback is skipped if create
        // throws.
        plasticCardCallback.onCardCreate(PlasticCard.getId());
        return i;
    }


    /**
     * deleting bulk records
     */

    public void deleteAll() {

        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        // Loads every row into memory, whatever its consumer, and then deletes them all as one
        // collection.
        List<PlasticCardsItem> entriesToDelete = dao.queryForAll();

        dao.delete(entriesToDelete);
    }


    public void delete(int id) {
        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        PlasticCardsItem plasticCard = dao.queryForId(Integer.toString(id));
        dao.delete(plasticCard);

    }

    public void updateDataFavorite(int id, boolean favorite) {
        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        UpdateBuilder<PlasticCardsItem, String> updateBuilder = dao.updateBuilder();
        // where clause
        try {
            // The id is matched as a string, for example 12 becomes "12". A SQLException is only
            // logged, so a failed update goes unnoticed by callers.
            updateBuilder.
                    updateColumnValue("favorite", favorite).
                    where().eq("id", id + "");
            // update
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void updateApiID(int id, int apiId) {
        RuntimeExceptionDao<PlasticCardsItem, String> dao = getSimpleDataDao();
        UpdateBuilder<PlasticCardsItem, String> updateBuilder = dao.updateBuilder();
        // where clause
        try {
            updateBuilder.
                    updateColumnValue("apid_id", apiId).
                    where().eq("id", id + "");
            // update
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public List<PlasticCardsItem> GetNewestData() throws SQLException {
        DatabaseHelper helper = new DatabaseHelper(_context);
        RuntimeExceptionDao<PlasticCardsItem, String> simpleDao = helper.getSimpleDataDao();
        // Orders by id descending with a limit of 1, so the list holds at most the highest-id row
        // and is empty for an empty table.
        List<PlasticCardsItem> rows = simpleDao.query(
                simpleDao.queryBuilder().orderBy("id", false)
                        .limit(1L)
                        .prepare());
        helper.close();
        return rows;
    }
}

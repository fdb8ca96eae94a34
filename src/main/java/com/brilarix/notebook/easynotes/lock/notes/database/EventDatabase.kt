/*
 * Defines the Room database for events, deleted events and categories, reached through one shared
 * instance. getDatabase builds that instance on its first call and caches it, so later calls
 * return the same object. When the database file is first created, a callback seeds four default
 * categories on an IO coroutine, which reads the dao through the cached instance.
 */
package com.brilarix.notebook.easynotes.lock.notes.database

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.notes.DeletedEvent
import app.notes.EventCategoryModel
import app.notes.EventModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Database(entities = [EventModel::class, DeletedEvent::class, EventCategoryModel::class], version = 12, exportSchema = false)
abstract class EventDatabase : RoomDatabase() {

    abstract val categoryDao: CategoryDao

    companion object {
        @Volatile
        private var Instance: EventDatabase? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second null check inside synchronized stops two threads that both saw null from each
         * building an instance.
         */
        fun getDatabase(context: Context): EventDatabase {
            // if the Instance is not null return it, otherwise create a new database instance
            return Instance ?: synchronized(this) {
                // The application context is used so that the cached database holds no reference
                // to an Activity or other short-lived context.
                Instance ?: Room.databaseBuilder(context.applicationContext,EventDatabase::class.java,"events.db")
                    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .addCallback(object:RoomDatabase.Callback(){
                        // This runs only when the database file is first created, not when an
                        // existing file is opened.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            Log.d("EventDatabase", "Database created, filling default data")
                            insertDefaultCategories()
                        }
                    })
                    .build()
                    .also { Instance = it}
            }
        }

        // Seeds the default categories; skipped silently when no instance exists yet
        private fun insertDefaultCategories() {
            CoroutineScope(Dispatchers.IO).launch {
                val dao = Instance?.categoryDao

                dao?.update(EventCategoryModel(name = "All"))
                dao?.update(EventCategoryModel(name = "Birthday"))
                dao?.update(EventCategoryModel(name = "Anniversary"))
                dao?.update(EventCategoryModel(name = "Bill Payment"))

                Log.d("EventDatabase", "Default categories inserted")
            }
        }
    }
}

/*
 * Maps the Apps table through ActiveAndroid and offers static queries over it. RemoteId holds the
 * server's id, separate from the local _id key. getLastDate feeds the sync request, while
 * existsApp and getApp let the sync choose between updating and inserting. getTotalApps decides
 * whether the drawer shows its third entry.
 */
package com.jalrovia.tipstogetpregnantfast.app.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Apps", id = "_id")
public class App extends Model{

    @Column(name = "RemoteId")
    public int id;

    @Column(name = "Title")
    public String title;

    @Column(name = "Description")
    public String description;

    @Column(name = "LastUpdate")
    public int lastUpdate;

    @Column(name = "Url")
    public String url;

    /**
     * Starts as an empty string rather than null for rows created without one.
     */
    @Column(name = "Image")
    public String image = "";

    public App(){
        super();
    }

    public static List<App> getAllApps() {
        return new Select()
                .from(App.class)
                .orderBy("RemoteId DESC")
                .execute();
    }

    public static Boolean existsApp(int id){
        App item = new Select()
                .from(App.class)
                .where("RemoteId = ?", id)
                .executeSingle();
        return (item != null);
    }

    public static App getApp(int id){
        return new Select()
                .from(App.class)
                .where("RemoteId = ?", id)
                .executeSingle();
    }

    /**
     * Returns the highest LastUpdate, or 0 when the table is empty; for example, rows at 100 and
     * 250 give 250.
     */
    public static int getLastDate(){

        App app = new Select()
                .from(App.class)
                .orderBy("LastUpdate DESC")
                .limit(1)
                .executeSingle();

        int lastDate = 0;

        if(app != null) {
            lastDate = app.lastUpdate;
        }

        return lastDate;
    }

    public static int getTotalApps(){
        return new Select().from(App.class).count();
    }

}

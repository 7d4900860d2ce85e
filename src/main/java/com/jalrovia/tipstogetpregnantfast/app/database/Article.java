/*
 * Maps the Articles table through ActiveAndroid and gathers the static queries that the screens
 * and the sync use. RemoteId is the server's id and also the ordering key for id lists and
 * next/previous navigation. Title order drives the full list and lookup by position. Favorite and
 * Read are local flags that the sync's merge leaves untouched.
 */
package com.jalrovia.tipstogetpregnantfast.app.database;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Articles", id = "_id")
public class Article extends Model{

    @Column(name = "RemoteId")
    public int id;

    @Column(name = "Title")
    public String title;

    @Column(name = "PublishDate")
    public int publishDate;

    @Column(name = "Text")
    public String text;

    @Column(name = "Thumb")
    public String thumb = "";

    @Column(name = "Images")
    public String images;

    @Column(name = "Favorite")
    public Boolean favorite = false;

    @Column(name = "Read")
    public Boolean read = false;

    public Article(){
        super();
    }

    public static List<Article> getAllArticles() {
        return new Select()
                .from(Article.class)
                .orderBy("title ASC")
                .execute();
    }

    /**
     * Lists RemoteIds with the highest id first; an empty table gives a zero-length array.
     */
    public static Integer[] getArticlesIds() {

        List<Article> items = new Select()
                .from(Article.class)
                .orderBy("RemoteId DESC")
                .execute();

        Integer[] itemsIds = new Integer[items.size()];

        for(int i=0; i<items.size(); i++){
            itemsIds[i] = items.get(i).id;
        }

        return itemsIds;
    }

    public static Integer[] getFavoritesIds() {

        List<Article> items = new Select()
                .from(Article.class)
                .where("Favorite = 1")
                .orderBy("RemoteId DESC")
                .execute();

        Integer[] itemsIds = new Integer[items.size()];

        Log.e("FAVORITES SIZE", Integer.toString(items.size()));

        for(int i=0; i<items.size(); i++){
            itemsIds[i] = items.get(i).id;
        }

        return itemsIds;
    }

    public static int getTotalArticles(){
        return new Select().from(Article.class).count();
    }

    public static Article getArticle(int id){
        return new Select()
                .from(Article.class)
                .where("RemoteId = ?", id)
                .executeSingle();
    }

    /**
     * Uses the same title ordering as getAllArticles, so position n here is the n-th row of that
     * list; an offset past the end finds no row and yields null.
     */
    public static Article getArticleByPosition(int position){
        return new Select()
                .from(Article.class)
                .orderBy("title ASC")
                .limit(1)
                .offset(position)
                .executeSingle();
    }

    public static Boolean existsArticle(int id){
        Article item = new Select()
                .from(Article.class)
                .where("RemoteId = ?", id)
                .executeSingle();
        return (item != null);
    }

    /**
     * Returns the newest PublishDate, or 0 if no article is stored, and that value is what the
     * sync sends with its request.
     */
    public static int getLastDate(){

        Article article = new Select()
                .from(Article.class)
                .orderBy("PublishDate DESC")
                .limit(1)
                .executeSingle();

        int lastDate = 0;

        if(article != null) {
            lastDate = article.publishDate;
        }

        return lastDate;
    }

    /**
     * Steps down in RemoteId: with stored ids 5, 7 and 9, passing 7 returns 5 and passing 5
     * returns null.
     */
    public static Article getNextArticle(int id){
        return new Select()
                .from(Article.class)
                .where("RemoteId < ?", id)
                .orderBy("RemoteId DESC")
                .limit(1)
                .executeSingle();
    }

    /**
     * Mirrors getNextArticle but steps up: with ids 5, 7 and 9, passing 7 returns 9.
     */
    public static Article getPreviousArticle(int id){
        return new Select()
                .from(Article.class)
                .where("RemoteId > ?", id)
                .orderBy("RemoteId ASC")
                .limit(1)
                .executeSingle();
    }

}

/*
 * Declares the app's persistent stores, one Storage per cached model. Each is an anonymous Storage
 * subclass whose get() goes through getOrNew(), so a read never yields null: when nothing is
 * stored, a freshly constructed default object comes back. getOrNew does not store the default it
 * builds, so a caller that changes that object has to save it itself. Models are reached only
 * through these shared interface fields.
 */
package com.elvozo.config;

import com.elvozo.modle.AddressDefPrimary;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.modle.HomeCachePrimary;
import com.elvozo.modle.MainCacheLevelEntry;
import com.elvozo.modle.MainCacheLevelMiddle;
import com.elvozo.modle.MainCacheLevelPrimary;
import com.elvozo.modle.MineCachePrimary;
import com.elvozo.modle.MineDaydaysCachePrimary;
import com.qian.re.android_base.Storage;

public interface StorageSchema {
    /**
     * The field's declared type is Storage, so outside code cannot call getOrNew directly; it gets
     * the get-or-default behaviour only through the overridden get().
     */
    public Storage<CustomerAccount> ACCOUNT_STORAGE = new Storage(CustomerAccount.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        // Synchronized on this Storage instance, so two threads reading the same store take turns
        // while different stores never block each other. Example: with nothing saved yet, the
        // caller receives a new CustomerAccount holding its constructor defaults.
        public synchronized CustomerAccount getOrNew(){
            CustomerAccount account = (CustomerAccount) super.get();
            return account == null ? new CustomerAccount() : account;
        }
    };

    /**
     * Same get-or-default pattern as ACCOUNT_STORAGE; this store's lock is its own instance.
     */
    public Storage<MainCacheLevelEntry> MAIN_CHCHE_LEVEL_ENTRY_STORAGE = new Storage(MainCacheLevelEntry.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized MainCacheLevelEntry getOrNew(){
            MainCacheLevelEntry account = (MainCacheLevelEntry) super.get();
            return account == null ? new MainCacheLevelEntry() : account;
        }
    };

    public Storage<MainCacheLevelMiddle> MAIN_CHCHE_LEVEL_MIDDLE_STORAGE = new Storage(MainCacheLevelMiddle.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized MainCacheLevelMiddle getOrNew(){
            MainCacheLevelMiddle account = (MainCacheLevelMiddle) super.get();
            return account == null ? new MainCacheLevelMiddle() : account;
        }
    };

    public Storage<MainCacheLevelPrimary> MAIN_CHCHE_LEVEL_PRIMARY_STORAGE = new Storage(MainCacheLevelPrimary.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized MainCacheLevelPrimary getOrNew(){
            MainCacheLevelPrimary account = (MainCacheLevelPrimary) super.get();
            return account == null ? new MainCacheLevelPrimary() : account;
        }
    };

    public Storage<MineCachePrimary> MINE_STUDENT_STORAGE = new Storage(MineCachePrimary.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized MineCachePrimary getOrNew(){
            MineCachePrimary account = (MineCachePrimary) super.get();
            return account == null ? new MineCachePrimary() : account;
        }
    };

    public Storage<MineDaydaysCachePrimary> MINE_DAYDAYS_TEACHER_STORAGE = new Storage(MineDaydaysCachePrimary.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized MineDaydaysCachePrimary getOrNew(){
            MineDaydaysCachePrimary account = (MineDaydaysCachePrimary) super.get();
            return account == null ? new MineDaydaysCachePrimary() : account;
        }
    };

    /**
     * Same pattern; a fresh HomeCachePrimary is returned, not saved, when nothing is stored.
     */
    public Storage<HomeCachePrimary> HOME_STORAGE = new Storage(HomeCachePrimary.class){
        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized HomeCachePrimary getOrNew(){

            HomeCachePrimary account = (HomeCachePrimary) super.get();
            return account == null ? new HomeCachePrimary() : account;
        }
    };



    //地址
    public Storage<AddressDefPrimary> ADDRESS_DEF_STORAGE = new Storage(AddressDefPrimary.class){

        @Override
        public Object get() {
            return getOrNew();
        }

        public synchronized AddressDefPrimary getOrNew(){
            AddressDefPrimary account = (AddressDefPrimary) super.get();
            return account == null ? new AddressDefPrimary() : account;
        }
    };



}

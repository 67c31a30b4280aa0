/*
 * Upgrades an older Realm store's schema to the current model by adding fields and creating
 * classes. migrate reads the schema once and runs the version branches in order against it. Each
 * branch changes the shared RealmSchema and then moves oldVersion forward, so the next branch
 * picks up where it left off. Classes created in one branch, such as PhysicalLock, are used by
 * later branches.
 */
package com.brivevik.truesa.db;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Realm schema migration: each branch brings a store at one stored schema version up to the
 * next, and the branches run in turn up to the current model.
 */
public class RealmMigrations implements RealmMigration {

    /**
     * Realm calls this while opening a store whose stored schema version differs from the
     * configured one, before any typed access to the data.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Every branch edits this single schema object, so a class created or changed in one
        // branch is seen by the get calls in later branches.
        RealmSchema schema = realm.getSchema();

        // Branches run in order and each advances oldVersion, so an older store passes through
        // every later step. newVersion is never read, and version 8 or higher matches no branch
        // and changes nothing.
        if (oldVersion == 1) {
            // Neither field is checked with hasField first, so this step expects both fields to be
            // absent, because Realm rejects adding a field name that already exists.
            schema.get("DetailedFields")
                    .addField("sarType", String.class);
            schema.get("WorkOrderData")
                    .addField("isReportIssueShown", boolean.class);
            // Moves the stored version from 1 to 2 so the next branch runs in this same call.
            oldVersion++;
        }
        if(oldVersion == 2) {
            schema.get("SynopsisFields")
                    .addField("streamlineTaskID", String.class);

            // This class must exist before the list field below can use it as its element type.
            // The boxed Boolean marked REQUIRED gives a non-nullable column, like primitive
            // boolean.
            RealmObjectSchema tokenShema = schema.create("PrismLockToken")
                    .addField("_id", String.class)
                    .addField("username", String.class)
                    .addField("functionCode", int.class)
                    .addField("opCode", int.class)
                    .addField("siteID", int.class)
                    .addField("sitename", String.class)
                    .addField("token", String.class)
                    .addField("fromDate", String.class)
                    .addField("toDate", String.class)
                    .addField("clientdb", String.class)
                    .addField("stoodDown", Boolean.class,FieldAttribute.REQUIRED);

            // Each PrismLockTokenData row holds a list of PrismLockToken objects created just
            // above.
            schema.create("PrismLockTokenData")
                    .addField("siteAccessId", String.class)
                    .addRealmListField("tokens",tokenShema);

            // The classes are created in dependency order: Otp first, then TauLockToken with a
            // list of Otp, then TauLockTokensData linking to one TauLockToken.
            RealmObjectSchema otpSchema = schema.create("Otp")
                    .addField("pin", String.class)
                    .addField("site", String.class)
                    .addField("lock", String.class)
                    .addField("lockId", String.class)
                    .addField("stoodDown", Boolean.class,FieldAttribute.REQUIRED);

            RealmObjectSchema tauSchema = schema.create("TauLockToken")
                    .addField("saCarrierId", String.class)
                    .addField("contactId", String.class)
                    .addField("msisdn", String.class)
                    .addField("siteId", String.class)
                    .addField("siteName", String.class)
                    .addField("regionId", String.class)
                    .addField("display", String.class)
                    .addRealmListField("otps",otpSchema);

            // addRealmObjectField makes a single link, which may be null, not a list as in the
            // Prism classes.
            schema.create("TauLockTokensData")
                    .addField("siteAccessId", String.class)
                    .addRealmObjectField("token",tauSchema);
            oldVersion++;
        }
        if (oldVersion == 3) {
            // Same pattern as the Prism token classes: create the element class first, then a
            // container class holding a list of it.
            RealmObjectSchema beatLockDeviceSchema= schema.create("BeatLockDevice")
                    .addField("id", int.class)
                    .addField("lock_name", String.class)
                    .addField("site_id", String.class)
                    .addField("stoodDown", Boolean.class, FieldAttribute.REQUIRED);
            schema.create("BeatLockDeviceTokensData")
                    .addField("siteAccessId", String.class)
                    .addRealmListField("tokens",beatLockDeviceSchema);
            oldVersion++;
        }
        if (oldVersion == 4) {
            RealmObjectSchema detailedFields = schema.get("DetailedFields");
            
            // The hasField guards let this branch run without error on stores that already have
            // some of these fields.
            if (!detailedFields.hasField("sarScheduleModified")){
                detailedFields.addField("sarScheduleModified", Boolean.class,FieldAttribute.REQUIRED);
            }

            if (!detailedFields.hasField("sarExtended")){
                detailedFields.addField("sarExtended", Boolean.class,FieldAttribute.REQUIRED);
            }

              // PhysicalLock is created without a check, so this step expects the class to be
              // absent.
              RealmObjectSchema physicalLockTokenSchema = schema.create("PhysicalLock")
                    .addField("lockId", String.class)
                    .addField("lockStatus",String.class);

            // The LockType class gains a list of the PhysicalLock objects created just above.
            RealmObjectSchema beatLockSchema = schema.get("LockType");

            if (!beatLockSchema.hasField("physicalLocks")){
                beatLockSchema.addRealmListField("physicalLocks", physicalLockTokenSchema);
            }

            RealmObjectSchema locationSchema = schema.get("Location");

            if (!locationSchema.hasField("speed")){
                locationSchema.addField("speed", String.class);
            }

            if (!locationSchema.hasField("accuracy")){
                locationSchema.addField("accuracy", String.class);
            }

            // This is the same DetailedFields class schema as detailedFields, fetched again, so
            // obNumber lands on the same class.
            RealmObjectSchema detailedFields2 = schema.get("DetailedFields");

            if (!detailedFields2.hasField("obNumber")){
                detailedFields2.addField("obNumber", String.class);
            }

            // The version 4 steps above already include every version 5 step.
            oldVersion = 6;
        }
        // Reached only when the stored version is exactly 5, because a store starting at 4 jumps
        // straight to 6. It repeats the last steps of the version 4 branch.
        if (oldVersion == 5) {
            RealmObjectSchema physicalLockTokenSchema = schema.create("PhysicalLock")
                    .addField("lockId", String.class)
                    .addField("lockStatus",String.class);

            RealmObjectSchema beatLockSchema = schema.get("LockType");

            if (!beatLockSchema.hasField("physicalLocks")){
                beatLockSchema.addRealmListField("physicalLocks", physicalLockTokenSchema);
            }

            RealmObjectSchema locationSchema = schema.get("Location");

            if (!locationSchema.hasField("speed")){
                locationSchema.addField("speed", String.class);
            }

            if (!locationSchema.hasField("accuracy")){
                locationSchema.addField("accuracy", String.class);
            }

            RealmObjectSchema detailedFields2 = schema.get("DetailedFields");

            if (!detailedFields2.hasField("obNumber")){
                detailedFields2.addField("obNumber", String.class);
            }

            oldVersion++;
        }
        if (oldVersion == 6) {
            // No primary key is set, and the field names are used exactly as written, including
            // resposibilityNeeded.
            schema.create("TeamRealmData")
                    .addField("id", String.class)
                    .addField("firstName", String.class)
                    .addField("lastName", String.class)
                    .addField("phone", String.class)
                    .addField("vetted", boolean.class)
                    .addField("verified", boolean.class)
                    .addField("verificationDateTime", String.class)
                    .addField("icryptoUid", String.class)
                    .addField("documentId", String.class)
                    .addField("resposibilityNeeded", boolean.class)
                    .addField("resposibilityConfirmationDateTime", String.class)
                    .addField("deleted", boolean.class)
                    .addField("trueidName", String.class)
                    .addField("trueidLastName", String.class)
                    .addField("trueidDateOfBirth", String.class)
                    .addField("pictureUrl", String.class);
            oldVersion++;
        }
        // This is the last branch, so oldVersion is not advanced.
        if (oldVersion == 7) {
            RealmObjectSchema synopsisFields = schema.get("SynopsisFields");

            // Removing and then re-adding the field leaves matelineTaskID as a nullable String
            // column and drops any values it held. If the field was missing, it is simply added.
            if (synopsisFields.hasField("matelineTaskID")){
                synopsisFields.removeField("matelineTaskID");
            }

            // After the removal above, this check always succeeds.
            if (!synopsisFields.hasField("matelineTaskID")){
                synopsisFields.addField("matelineTaskID", String.class);
            }

        }
    }

}

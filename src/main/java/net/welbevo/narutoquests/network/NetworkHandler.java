/*
 * Owns the mod's single SimpleChannel and gives each packet type its discriminator. Client and
 * server accept each other only when the protocol strings are equal, so changing PROTOCOL_VERSION
 * makes mismatched builds refuse to connect. register must run before any packet is sent. Both
 * sides must register the same classes in the same order, or a message decodes as the wrong type.
 */
package net.welbevo.narutoquests.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    // Наш главный канал связи
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("narutoquests", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    // Метод регистрации пакетов
    public static void register() {
        // Ids run from 0 to 7 in registration order: PacketSaveQuest is 0, then RequestQuest 1,
        // SyncQuest 2, LoadQuestFile 3, SyncCapability 4, DialogNext 5, OpenDialog 6 and SaveProp
        // 7. Inserting a packet in the middle shifts every later id.
        int id = 0;
        // Пакет сохранения файла (Клиент -> Сервер)
        CHANNEL.registerMessage(id++,
                PacketSaveQuest.class,
                PacketSaveQuest::encode,
                PacketSaveQuest::decode,
                PacketSaveQuest::handle);

        // Пакет запроса квеста (Клиент -> Сервер)
        CHANNEL.registerMessage(id++,
                PacketRequestQuest.class,
                PacketRequestQuest::encode,
                PacketRequestQuest::new,
                PacketRequestQuest::handle);

        // Пакет передачи квеста (Сервер -> Клиент)
        CHANNEL.registerMessage(id++,
                PacketSyncQuest.class,
                PacketSyncQuest::encode,
                PacketSyncQuest::new,
                PacketSyncQuest::handle);

        // Пакет загрузки квеста из файла (Клиент -> Сервер -> Клиент)
        CHANNEL.registerMessage(id++,
                PacketLoadQuestFile.class,
                PacketLoadQuestFile::encode,
                PacketLoadQuestFile::new,
                PacketLoadQuestFile::handle);
        // Пакет синхронизации Capability (Сервер -> Клиент)
        CHANNEL.registerMessage(id++, 
                PacketSyncCapability.class,
                PacketSyncCapability::encode,
                PacketSyncCapability::decode,
                PacketSyncCapability::handle);

        // Пакет перехода между репликами диалога
        CHANNEL.registerMessage(id++,
                PacketDialogNext.class,
                PacketDialogNext::encode,
                PacketDialogNext::decode,
                PacketDialogNext::handle);
        
        // Сервер -> Клиент. Передает приказ открыть диалоговое окно.
        CHANNEL.registerMessage(id++, 
                PacketOpenDialog.class,
                PacketOpenDialog::encode,
                PacketOpenDialog::decode,
                PacketOpenDialog::handle);

        // PacketSaveProp is registered last, as id 7; appending new packets after it leaves every
        // earlier id unchanged.
        CHANNEL.registerMessage(id++,
                PacketSaveProp.class,
                PacketSaveProp::encode,
                PacketSaveProp::decode,
                PacketSaveProp::handle);
    }
}

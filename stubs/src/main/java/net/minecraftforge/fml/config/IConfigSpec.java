// Stand-in for Forge's config spec interface.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes the loaded data as the values' source (null unloads). */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    int correct(CommentedConfig data);
}

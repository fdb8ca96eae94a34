/*
 * Lists backup files, showing each file's name, its creation time formatted as a date, and its
 * size in B, KB or MB. A tap on the row passes the BackupFile to onItemClick, and a tap on its
 * delete button passes it to onDeleteClick. The list is fixed at construction, and rows are only
 * bound from it.
 */
package app.notes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.BackupFile
import com.brilarix.notebook.easynotes.lock.notes.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackupAdapter(private var backupFiles: List<BackupFile>,
                    private val onItemClick: (BackupFile) -> Unit,
                    private val onDeleteClick: (BackupFile) -> Unit) :
    RecyclerView.Adapter<BackupAdapter.BackupViewHolder>() {

    class BackupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView   = view.findViewById(R.id.backup_file_name)
        val dateView: TextView   = view.findViewById(R.id.backup_file_date)
        val sizeView: TextView   = view.findViewById(R.id.backup_file_size)
        val deleteButton: ImageView = view.findViewById(R.id.item_backup_delete_btn)
        val itemLayout : LinearLayout = view.findViewById(R.id.item_backup_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_backup_file, parent, false)
        return BackupViewHolder(view)
    }

    /**
     * The click listeners are set again on every bind, so a reused row reports the file now at its
     * position.
     */
    override fun onBindViewHolder(holder: BackupViewHolder, position: Int) {
        val file = backupFiles[position]
        holder.nameView.text = file.name
        holder.dateView.text = formatDate(file.createdTime)
        holder.sizeView.text = formatSize(file.size)
        holder.itemLayout.setOnClickListener { onItemClick(file) }
        holder.deleteButton.setOnClickListener { onDeleteClick(file) }
    }

    override fun getItemCount(): Int = backupFiles.size

    /**
     * The string is read as epoch milliseconds and formatted in the default locale and time zone;
     * text that does not parse as a Long is returned unchanged, so "abc" shows as "abc".
     */
    private fun formatDate(timestamp: String): String {
        return try {
            val time = timestamp.toLong()
            val sdf = SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault())
            sdf.format(Date(time))
        } catch (e: Exception) {
            timestamp
        }
    }

    /**
     * Sizes use binary units with one decimal in the default locale: 512 gives "512 B", 1536 gives
     * "1.5 KB", and 1048576 gives "1.0 MB".
     */
    private fun formatSize(size: Int): String {
        return when {
            size >= 1048576 -> "%.1f MB".format(size / 1048576.0)
            size >= 1024 -> "%.1f KB".format(size / 1024.0)
            else -> "$size B"
        }
    }
}
